package com.pelsanex.ezee.modules.replace.services;

import com.pelsanex.ezee.modules.replace.models.SearchModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit calls of the return screen, relative to Config.IPCONFIG_SERVER.
 */
public interface UsersService {

    /** Products whose name matches the typed text: a JSON array of {"mId", "mTitle"}. */
    @GET("api/search/suggest")
    Call<List<SearchModel>> searchProducts(@Query("q") String tag);
}
