package com.valrano.zoeirapura.lib;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/*
* Registra na API o token de PUSH do aparelho sempre que ele muda
*/
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utils.requestUserRegister(this, refreshedToken);
    }
}
