/*
 * Declares one Retrofit multipart POST that sends a single image part to a per-call URL with
 * RapidAPI host, key and accept headers, returning the reply as a Gson JsonObject.
 */
package com.galberio.livereface.Toonity;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface TOONPE_API {

    @Multipart
    @POST
    Call<JsonObject> uploaddata(
            @Url String url,
            @Header("x-rapidapi-host") String host,
            @Header("x-rapidapi-key") String key,
            @Header("accept") String accept,
            @Part MultipartBody.Part image
    );

}
