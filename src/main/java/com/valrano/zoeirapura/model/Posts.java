/*
 * Holds one post as read from the API, with every field fixed at construction and exposed through
 * getters. Utils.share uses the file URL to find the local copy and the format to build the MIME
 * type. For video posts the cover URL gets "&h=150" appended, so getCapaUrl returns the adjusted
 * URL rather than the one passed in.
 */
package com.valrano.zoeirapura.model;

public class Posts {
    private int mId;
    private String mDescricao;
    private String mArquivoDuracao;
    private String mArquivoUrl;
    private String mArquivoTamanho;
    private String mCapaUrl;
    private int mCompartilhamentos;
    private String mArquivoFormato;

    public Posts(int _id, String _descricao, String _arquivoDuracao, String _arquivoUrl, String _arquivoTamanho, String _capaUrl, int _compartilhamentos, String _arquivoFormato) {
        mId = _id;
        mDescricao = _descricao;
        mArquivoDuracao = _arquivoDuracao;
        mArquivoUrl = _arquivoUrl;
        mArquivoTamanho = _arquivoTamanho;
        mCapaUrl = _capaUrl;
        mCompartilhamentos = _compartilhamentos;
        mArquivoFormato = _arquivoFormato;
        // Comparing from the literal tolerates a null format; a video cover "c?id=7" becomes
        // "c?id=7&h=150", while other formats keep the cover URL unchanged.
        if("video".equals(_arquivoFormato)) {
            mCapaUrl = mCapaUrl + "&h=150";
        }
    }

    public int getId() {
        return mId;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public String getArquivoDuracao() {
        return mArquivoDuracao;
    }

    public String getArquivoUrl() {
        return mArquivoUrl;
    }

    public String getArquivoTamanho() {
        return mArquivoTamanho;
    }

    public String getCapaUrl() {
        return mCapaUrl;
    }

    public int getCompartilhamentos() {
        return mCompartilhamentos;
    }

    public String getArquivoFormato() {
        return mArquivoFormato;
    }
}
