/*
 * Builds one Retrofit service when the class loads and hands the same BtvApiService to every
 * caller of getBtvWebApi. The service runs on the shared OkHttp client and BtvWebApi's base url.
 * Its Gson keeps nulls, parses leniently and reads every MyResult through
 * OwnResultJsonDeserializer.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * BtvApiService over OwnOkHttpClientIml's client. Every path of the service is absolute, so the
 * base url only has to be valid.
 */
public class BtvRetrofit {
    private static final BtvRetrofit ourInstance = new BtvRetrofit();

    public static BtvRetrofit getInstance() {
        return ourInstance;
    }

    private final BtvApiService btvWebApi;

    private BtvRetrofit() {
        // registerTypeHierarchyAdapter matches MyResult and any subclass whatever their type
        // argument, so each answer passes through the deserializer.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .setLenient()
                .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BtvWebApi.getInstance().getBaseUrl())
                .client(OwnOkHttpClientIml.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        btvWebApi = retrofit.create(BtvApiService.class);
    }

    public BtvApiService getBtvWebApi() {
        return btvWebApi;
    }
}
