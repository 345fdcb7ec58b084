/*
 * Fetches a walking route through an ordered list of points from the Directions web service and
 * turns it into a map polyline for a listener. calculatePath stores the listener and calls
 * requestDirections, which builds the query and enqueues a Retrofit call. The response body is
 * handed to ParserTask: its background step runs parseDirection, which decodes every step polyline
 * and reports camera bounds and running distance to the listener from that worker thread. Its
 * UI-thread step turns the decoded points into PolylineOptions and passes them to onPathCreated.
 * mCallback is the state shared by these steps, so it must be set before the response arrives.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.direction.BaseDirection;
import com.pelrivia.vitrybouge.json.direction.Bounds;
import com.pelrivia.vitrybouge.json.direction.Leg;
import com.pelrivia.vitrybouge.json.direction.Route;
import com.pelrivia.vitrybouge.json.direction.Step;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.networking.GoogleRetrofitService;
import com.pelrivia.vitrybouge.route.interfaces.OnPathCalculationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class PathCalculation {

    /**
     * Used for the API key string, toasts and the route colour; it is read again when the
     * asynchronous response arrives, after the constructor returns.
     */
    private Context mContext;

    private GoogleRetrofitService mGoogleClient;

    private OnPathCalculationListener mCallback;

    /**
     * The base URL comes from the "google.maps" system property or the default host, with
     * "/maps/api/" appended; Retrofit rejects a base URL that does not end in a slash.
     */
    PathCalculation(Context context) {
        mContext = context;
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("google.maps", "https://maps.googleapis.com") + "/maps/api/");

        // Google requires a JSON converter
        builder.addConverterFactory(GsonConverterFactory.create());
        // We build our Retrofit and Service
        Retrofit retrofit = builder.build();
        mGoogleClient = retrofit.create(GoogleRetrofitService.class);
    }


    /**
     * Replaces any earlier listener, so the bounds, distance and polyline of a response go to
     * whichever listener was set last.
     */
    void calculatePath(OnPathCalculationListener callback, List<Poi> poiList, Walk walk) {
        mCallback = callback;
        requestDirections(poiList);
    }

    /**
     * Example: points A, B, C, D give origin=A, destination=D and waypoints "optimize:true|B|C",
     * each as "lat,lng". With two points no waypoints are sent. With one point only origin is set.
     * With an empty list neither origin nor destination is set.
     */
    private void requestDirections(List<Poi> list) {
        Map<String, String> params = new HashMap<>();
        String otherPoints = "";
        for(int i = 0; i < list.size(); i++) {
            Poi poi = list.get(i);
            if (i == 0) {
                params.put("origin",poi.getLatitude()+","+poi.getLongitude());
            } else if (i == list.size()-1) {
                params.put("destination",poi.getLatitude()+","+poi.getLongitude());
            } else {
                otherPoints += "|"+poi.getLatitude()+","+poi.getLongitude();
            }
        }

        // Each middle point was added with a leading "|", so the string after "optimize:true" is
        // already correctly separated; "optimize:true" lets the service reorder the middle points.
        if(!otherPoints.isEmpty()) {
            params.put("waypoints","optimize:true"+otherPoints);
        }
        params.put("key",mContext.getString(R.string.google_server_key));
        params.put("mode","walking");
        Call<BaseDirection> call = mGoogleClient.getRoute(params);
        call.enqueue(new Callback<BaseDirection>() {
            @Override
            public void onResponse(@NonNull Call<BaseDirection> call, @NonNull Response<BaseDirection> response) {
                // The body can be null on a non-2xx response. That null then fails inside
                // parseDirection, and ParserTask shows the server error instead of a path.
                ParserTask parserTask = new ParserTask();
                parserTask.execute(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<BaseDirection> call, @NonNull Throwable t) {
                // Network or conversion failures show the throwable's message, and no listener
                // method is called.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs on the ParserTask worker thread. For each route it creates one list of {"lat","lng"}
     * string maps and appends the decoded points of all its legs' steps to it. That list is added
     * to the result once per leg, so two legs yield two entries that refer to the same list.
     * distance is not reset between routes, so the listener receives a running total after each
     * route.
     */
    private List<List<HashMap<String, String>>> parseDirection(BaseDirection data) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        float distance = 0f;
        for (int i = 0; i < data.getRoutes().size(); i++){
            Route route = data.getRoutes().get(i);
            List<HashMap<String, String>> leg = new ArrayList<>();

            // Calls the listener from this worker thread before any steps are decoded. A null
            // listener throws here, and doInBackground turns that into the error toast.
            initMapBounds(route.getBounds());

            for (int j = 0; j < route.getLegs().size(); j++) {
                Leg legData = route.getLegs().get(j);
                for (int k = 0; k < legData.getSteps().size(); k++){
                    Step stepData = legData.getSteps().get(k);
                    // Each step's "value" is parsed as an integer and summed. Example: steps of
                    // 120 and 80 report 200. A non-numeric value throws NumberFormatException and
                    // aborts the whole parse.
                    distance += Integer.parseInt(stepData.getDistance().get("value"));
                    // Decodes the encoded polyline string of the step into its list of
                    // coordinates.
                    List<LatLng> latLngList = PolyUtil.decode(stepData.getPolyline().get("points"));
                    for (int l = 0; l < latLngList.size(); l++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("lat", Double.toString(latLngList.get(l).latitude));
                        map.put("lng", Double.toString(latLngList.get(l).longitude));
                        leg.add(map);
                    }
                }
                routes.add(leg);
            }
            if(mCallback != null) {
                mCallback.onGetTotalDistance(distance);
            }
        }
        return routes;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so parsing stays
     * off the UI thread while the polyline is built where the listener can use it.
     */
    private class ParserTask extends AsyncTask<BaseDirection, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(BaseDirection... baseDirection) {
            List<List<HashMap<String, String>>> routes = null;

            try {
                // Any exception, including one from a null body or a missing field, leaves routes
                // null. onPostExecute then shows the server error instead of a path.
                routes = parseDirection(baseDirection[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // A new PolylineOptions is built for each result entry, but the variable is
            // overwritten each time, so onPathCreated receives only the last entry's line. A
            // non-null empty result calls nothing and shows nothing.
            PolylineOptions lineOptions = null;
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> part = result.get(i);
                    for (int j = 0; j < part.size(); j++) {
                        HashMap<String, String> point = part.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        points.add(new LatLng(lat, lng));
                    }
                    lineOptions.addAll(points);
                    // Width is in screen pixels; the colour is resolved from the app's colour
                    // resources at draw time.
                    lineOptions.width(10);
                    lineOptions.color(ContextCompat.getColor(mContext, R.color.colorMap));
                }
                mCallback.onPathCreated(lineOptions);
            } else if (result == null) {
                Toast.makeText(mContext, mContext.getString(R.string.all_error_server), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the "lat" and "lng" entries of the two corners and casts them to double before
     * building the bounds. A missing entry or a null listener throws, which ends the parse in the
     * error toast.
     */
    private void initMapBounds(Bounds bounds) {

        LatLng southwest = new LatLng((double) bounds.getSouthwest().get("lat"), (double) bounds.getSouthwest().get("lng"));
        LatLng northeast = new LatLng((double) bounds.getNortheast().get("lat"), (double) bounds.getNortheast().get("lng"));

        mCallback.onCameraBoundsUpdated(new LatLngBounds(southwest, northeast));
    }
}
