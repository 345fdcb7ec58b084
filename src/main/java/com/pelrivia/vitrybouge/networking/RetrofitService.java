/*
 * Declares the backend API as Retrofit calls. Every method takes a header map that is sent as HTTP
 * headers; in the callers shown it comes from Headers.constructHeader. Coordinates and IDs go into
 * path segments, filters into query maps, and payloads into body maps serialized by the client's
 * converter. Each method returns an unexecuted Call that the caller must enqueue or execute.
 */
package com.pelrivia.vitrybouge.networking;

import com.pelrivia.vitrybouge.json.comments.BaseComment;
import com.pelrivia.vitrybouge.json.comments.Comment;
import com.pelrivia.vitrybouge.json.events.BaseEvent;
import com.pelrivia.vitrybouge.json.follow.BaseFollowers;
import com.pelrivia.vitrybouge.json.giftcards.BaseGiftCard;
import com.pelrivia.vitrybouge.json.map.BaseMap;
import com.pelrivia.vitrybouge.json.news.BaseNews;
import com.pelrivia.vitrybouge.json.notifications.BaseNotification;
import com.pelrivia.vitrybouge.json.partner.BasePartner;
import com.pelrivia.vitrybouge.json.pois.BasePois;
import com.pelrivia.vitrybouge.json.shop.BaseShop;
import com.pelrivia.vitrybouge.json.user.BaseUser;
import com.pelrivia.vitrybouge.json.walk.BaseWalks;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RetrofitService {

    /**
     * Retrofit formats each double with String.valueOf, so a latitude of 48.85 becomes the path
     * segment "48.85".
     */
    @GET("api/partners/map/{lat}/{lng}/{radius}")
    Call<BaseMap> getPoisOnMap(@HeaderMap Map<String, String> dynamicHeaders,
                               @Path("lat") double lat,
                               @Path("lng") double lng,
                               @Path("radius") double radius
    );

    /**
     * Position goes in the path, and any remaining filters become query parameters from the map.
     */
    @GET("api/walks/{lat}/{lng}")
    Call<BaseWalks> getWalks(@HeaderMap Map<String, String> dynamicHeaders,
                             @Path("lat") double lat,
                             @Path("lng") double lng,
                             @QueryMap Map<String, String> walksMinorData);

    /**
     * This method and getPartners target the same URL and both return BaseShop; only the query map
     * the caller passes distinguishes them.
     */
    @GET("api/partners/directory/{lat}/{lng}")
    Call<BaseShop> getShopsAndDeals(@HeaderMap Map<String, String> dynamicHeaders,
                                    @Path("lat") double lat,
                                    @Path("lng") double lng,
                                    @QueryMap Map<String, String> shopsAndDealsMinorData
    );

    @GET("api/partners/directory/{lat}/{lng}")
    Call<BaseShop> getPartners(@HeaderMap Map<String, String> dynamicHeaders,
                               @Path("lat") double lat,
                               @Path("lng") double lng,
                               @QueryMap Map<String, String> partnersMinorData
    );

    /**
     * This endpoint takes the same kind of position and filter inputs as the directory endpoints
     * but returns BasePartner.
     */
    @GET("api/animations/feed/{lat}/{lng}")
    Call<BasePartner> getActivePois(@HeaderMap Map<String, String> dynamicHeaders,
                                    @Path("lat") double lat,
                                    @Path("lng") double lng,
                                    @QueryMap Map<String, String> partnersMinorData
    );

    @GET("api/events")
    Call<BaseEvent> getEvents(@HeaderMap Map<String, String> dynamicHeaders,
                              @QueryMap Map<String, String> eventMinorData
    );

    /**
     * The query values are Longs, each turned into a string query parameter.
     */
    @GET("api/gift-cards")
    Call<BaseGiftCard> getGiftCard(@HeaderMap Map<String, String> dynamicHeaders,
                                   @QueryMap Map<String, Long> eventMinorData
    );


    @GET("api/news")
    Call<BaseNews> getNews(@HeaderMap Map<String, String> dynamicHeaders,
                           @QueryMap Map<String, String> eventMinorData
    );

    // comments
    @POST("api/comments")
    Call<Comment> sendComment(@HeaderMap Map<String, String> dynamicHeaders,
                              @Body Map<String, Object> comment);

    /**
     * The query map takes Object values, so Retrofit converts each value to its string form.
     */
    @GET("api/comments")
    Call<BaseComment> getComments(@HeaderMap Map<String, String> dynamicHeaders,
                                  @QueryMap Map<String, Object> commentMinorData
    );

    // followed POIs and followers
    @POST("api/users/follow/pois")
    Call<Void> followPois(@HeaderMap Map<String, String> dynamicHeaders,
                          @Body Map<String, List<Integer>> poisToFollow
    );

    /**
     * The body is a map from a key to a list of integer POI IDs, serialized as a JSON object whose
     * values are arrays.
     */
    @POST("api/users/unfollow/pois")
    Call<Void> unfollowPois(@HeaderMap Map<String, String> dynamicHeaders,
                            @Body Map<String, List<Integer>> poisToFollow
    );

    /**
     * The POI id is placed directly into the path.
     */
    @GET("api/pois/{poiId}/followers")
    Call<BaseFollowers> getFollowers(@HeaderMap Map<String, String> dynamicHeaders,
                                     @Path("poiId") int poiId
    );


    /**
     * Search filters are passed as Object-valued query parameters.
     */
    @GET("api/pois")
    Call<BasePois> getPoisforResearchEngine(@HeaderMap Map<String, String> dynamicHeaders,
                                            @QueryMap Map<String, Object> poisMinorData
    );

    /**
     * Buying and adding by code both post a string map and receive BaseGiftCard.
     */
    @POST("api/gift-cards/buy")
    Call<BaseGiftCard> buyGiftCard(@HeaderMap Map<String, String> dynamicHeaders,
                                   @Body Map<String, String> user
    );

    @POST("api/gift-cards/add")
    Call<BaseGiftCard> addGiftCardWithCode(@HeaderMap Map<String, String> dynamicHeaders,
                                           @Body Map<String, String> user
    );

    // users
    @PUT("api/users")
    Call<BaseUser> updateUser(@HeaderMap Map<String, String> dynamicHeaders,
                              @Body Map<String, String> user);

    /**
     * UserPresenter.connectUser posts credentials here and treats only status 200 as a login.
     */
    @POST("api/users/login")
    Call<BaseUser> connectUser(@HeaderMap Map<String, String> dynamicHeaders,
                               @Body Map<String, String> user);

    /**
     * UserPresenter.createUser accepts 200 or 201 from this endpoint, and treats 400 as an
     * existing user.
     */
    @POST("api/users")
    Call<BaseUser> createUser(@HeaderMap Map<String, String> dynamicHeaders,
                              @Body Map<String, String> user);

    /**
     * The response has no body, so only the status code tells success from failure.
     */
    @POST("api/users/forgot-password")
    Call<Void> askForPasswordReset(@HeaderMap Map<String, String> dynamicHeaders,
                                   @Body Map<String, String> email);

    // notifications
    @GET("api/fcm-messages")
    Call<BaseNotification> getNotif(@HeaderMap Map<String, String> dynamicHeaders,
                                    @QueryMap Map<String, String> notifMinorData);

    /**
     * Marking a notification read is a PUT with no body, identified only by its path id.
     */
    @PUT("api/fcm-messages/{fcmID}")
    Call<Void> readNotif(@HeaderMap Map<String, String> dynamicHeaders,
                         @Path("fcmID") int fcmId);


    /**
     * The notification to delete is identified by its path id.
     */
    @DELETE("api/fcm-messages/{fcmID}")
    Call<Void> deleteNotif(@HeaderMap Map<String, String> dynamicHeaders,
                           @Path("fcmID") int fcmId);

    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, dropping
     * any path the base URL has, unlike the relative paths above.
     */
    @POST("/api/fcm-devices")
    Call<Void> postToken(@HeaderMap Map<String, String> dynamicHeaders,
                         @Body Map<String, String> token);


}
