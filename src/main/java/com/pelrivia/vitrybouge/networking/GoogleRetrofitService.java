/*
 * Declares two GET calls whose query parameters come entirely from the caller's map: travel times
 * from the distance matrix and routes from directions.
 */
package com.pelrivia.vitrybouge.networking;

import com.pelrivia.vitrybouge.json.direction.BaseDirection;
import com.pelrivia.vitrybouge.json.travel.BaseTravelTime;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GoogleRetrofitService {


    @GET("api/distancematrix/json?")
    Call<BaseTravelTime> getTravelTime(@QueryMap Map<String, Object> travelData);

    @GET("directions/json")
    Call<BaseDirection> getRoute(@QueryMap Map<String, String> routeData);

}
