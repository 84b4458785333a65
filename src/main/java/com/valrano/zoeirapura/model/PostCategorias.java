/*
 * Holds a category's id and name, both fixed at construction.
 */
package com.valrano.zoeirapura.model;

public class PostCategorias {

    private int mId;
    private String mNome;

    public PostCategorias(int _id, String _nome) {
        mId = _id;
        mNome = _nome;
    }

    public int getId() {
        return mId;
    }

    public String getNome() {
        return mNome;
    }
}
