package com.pelrivia.sdk;

import com.pelrivia.sdk.json.model.log.BaseLogResponse;
import com.pelrivia.sdk.json.model.log.CampaignLogs;
import com.pelrivia.sdk.json.model.loyalty.BaseLoyalty;
import com.pelrivia.sdk.json.model.partner.BasePartner;
import com.pelrivia.sdk.json.model.transmitter.BaseTransmitterResponse;
import com.pelrivia.sdk.json.model.transmitter_logs.TransmittersLogs;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit interface of the SDK API. The signing and identity headers are added by the
 * network interceptor of PelriviaNetworkManager, so no call takes a header map.
 */
interface PelriviaApiService {

    /**
     * Partners whose places lie within the radius (metres) of the point; the doubles become path
     * segments in their decimal string form.
     */
    @GET("api/partners/range/{lat}/{lng}/{radius}")
    Call<BasePartner> getPartnersInRange(@Path("lat") double lat,
                                         @Path("lng") double lng,
                                         @Path("radius") int radius);

    /**
     * The request body is serialised from the CampaignLogs object. A list emptied by setLogs is
     * still sent as an empty "logs" array.
     */
    @POST("api/logs")
    Call<BaseLogResponse> postLogs(@Body CampaignLogs campaignLogs);

    /**
     * The namespace and instance are strings, so they go into the path exactly as the caller
     * writes them. Retrofit URL-encodes them.
     */
    @GET("api/transmitters/eddystone/{namespace}/{instance}")
    Call<BaseTransmitterResponse> getEddystone(@Path("namespace") String namespace,
                                               @Path("instance") String instance);

    /**
     * Major and minor are strings, not ints, so the caller's formatting reaches the path
     * unchanged.
     */
    @GET("api/transmitters/ibeacon/{uuid}/{major}/{minor}")
    Call<BaseTransmitterResponse> getBeacon(@Path("uuid") String uuid,
                                            @Path("major") String major,
                                            @Path("minor") String minor);

    /**
     * Body: identifier and its parameters map, as PelriviaConfig.registerIdentifier builds it.
     */
    @POST("api/users/identifier")
    Call<Void> registerUser(@Body Map<String, Object> body);

    /**
     * The campaign id becomes a decimal path segment.
     */
    @POST("api/animations/{id}/loyalty/refresh")
    Call<BaseLoyalty> refreshLoyaltyCampaign(@Path("id") int id);

    /**
     * A Void result means only the success of the call matters. Any response body is dropped.
     */
    @POST("api/transmitters/logs")
    Call<Void> sendTransmitterLogs(@Body TransmittersLogs transmittersLogs);

    /**
     * This path is the same as deleteCampaign's. Only the HTTP method tells saving a favourite
     * from removing it.
     */
    @POST("api/animations/{id}/favorite")
    Call<Void> saveCampaign(@Path("id") int id);

    @DELETE("api/animations/{id}/favorite")
    Call<Void> deleteCampaign(@Path("id") int id);
}
