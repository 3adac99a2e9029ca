/*
 * Retrofit description of the two REST calls: a GET connection test answered as plain text, and a
 * POST that sends the web user id as JSON and returns a GAResponse.
 */
package abs.ga.webservices.rest;

import abs.ga.dao.GAResponse;
import abs.ga.dao.rest.GACustomerDataRequestDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The server's REST methods, under the path GarmentAssistantApp.getWSPath() gives.
 */
public interface ApiRestService {

    /**
     * encoded = true lets the path value carry slashes without escaping them.
     */
    @GET("{wsPath}/testConnection")
    Call<String> testConnection(@Path(value = "wsPath", encoded = true) String wsPath);

    @POST("{wsPath}/refreshCustomersDataGA")
    Call<GAResponse> refreshCustomersDataGA(@Path(value = "wsPath", encoded = true) String wsPath,
                                            @Body GACustomerDataRequestDTO request);
}
