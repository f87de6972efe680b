/*
 * Declares the HTTP API as a Retrofit interface that Client turns into a working proxy against its
 * base URL. Every method returns an RxJava Observable. With one exception, the item is a Retrofit
 * Response wrapping the parsed body, so callers get the status code and headers as well as the
 * data and must check success themselves. Calls made after sign-in pass the session token as the
 * Authorization header. The login, registration, password reset and SSO calls carry no token.
 * Request bodies are loose HashMaps whose keys the caller fills in and the converter serializes.
 */
package cn.com.fennovel.app.api;

import cn.com.fennovel.app.api.response.BalanceResponse;
import cn.com.fennovel.app.api.response.BeanResponse;
import cn.com.fennovel.app.api.response.BrandListResponse;
import cn.com.fennovel.app.api.response.CarParkResponse;
import cn.com.fennovel.app.api.response.CityListResponse;
import cn.com.fennovel.app.api.response.CompensationResponse;
import cn.com.fennovel.app.api.response.DeviceBindedResponse;
import cn.com.fennovel.app.api.response.DeviceResponse;
import cn.com.fennovel.app.api.response.DkqResponse;
import cn.com.fennovel.app.api.response.Lcb10Response;
import cn.com.fennovel.app.api.response.Lcb15Response;
import cn.com.fennovel.app.api.response.ModelListResponse;
import cn.com.fennovel.app.api.response.OrderListResponse;
import cn.com.fennovel.app.api.response.ProvinceListResponse;
import cn.com.fennovel.app.api.response.PurseResponse;
import cn.com.fennovel.app.api.response.QuotationListResponse;
import cn.com.fennovel.app.api.response.QuotationResponse;
import cn.com.fennovel.app.api.response.QuotationResultResponse;
import cn.com.fennovel.app.api.response.SecuritySettingResponse;
import cn.com.fennovel.app.api.response.SeriesListResponse;
import cn.com.fennovel.app.api.response.TripResponse;
import cn.com.fennovel.app.api.response.UserInforResponse;
import cn.com.fennovel.app.api.response.UserResponse;
import cn.com.fennovel.app.api.response.VehicleListResponse;
import cn.com.fennovel.app.api.response.VehicleResponse;
import cn.com.fennovel.app.api.response.VersionResponse;
import cn.com.fennovel.app.api.response.YcbResponse;
import cn.com.fennovel.app.model.LoginUser;

import java.util.HashMap;

import retrofit.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

public interface Service {
    /**
     * Default base URL; Client uses it unless the fennovel.endpoint system property is set.
     */
    String ENDPOINT = "https://api.carservice.example/";
    /**
     * Web host, separate from the API host; Client never reads it or the action names below.
     */
    String WEB_ENDPOINT = "http://m.carservice.example/";
    String WEB_ACTION_LICENSE = "license";
    String WEB_ACTION_ENTRAINTRO = "entraintro";
    String WEB_ACTION_AGREEMENT = "agreement";
    String WEB_ACTION_PRIVACY = "privacy";

    /**
     * Unlike the SSO variants further down, the success body is parsed straight into a LoginUser.
     */
    @POST("/1.0/login")
    Observable<Response<LoginUser>> login(@Body HashMap data);

    /**
     * The token string is sent verbatim, so any scheme prefix the server expects must already be
     * part of it.
     */
    @POST("/1.0/logout")
    Observable<Response<HashMap>> logout(@Header("Authorization") String authToke);

    /**
     * The only body typed as a String-to-String map; the other bodies are raw HashMaps.
     */
    @POST("/1.0/send/register")
    Observable<Response<HashMap>> sendRegister(@Body HashMap<String, String> phone);

    @POST("/1.0/register")
    Observable<Response<LoginUser>> register(@Body HashMap data);

    @GET("/1.0/brands")
    Observable<Response<BrandListResponse>> getBrandList(@Header("Authorization") String authToke);

    /**
     * These lookups narrow by path id: the series path takes a brand id, and the model path takes
     * a series id.
     */
    @GET("/1.0/series/{brandId}")
    Observable<Response<SeriesListResponse>> getSeriesList(@Header("Authorization") String authToke, @Path("brandId") String brandId);

    @GET("/1.0/models/{seriesId}")
    Observable<Response<ModelListResponse>> getModelList(@Header("Authorization") String authToke, @Path("seriesId") String seriesId);

    @GET("/1.0/me")
    Observable<Response<UserResponse>> me(@Header("Authorization") String authToke);

    @GET("/1.0/cars")
    Observable<Response<VehicleListResponse>> getVehicles(@Header("Authorization") String authToke);

    @GET("/1.0/cars/{vehicleId}")
    Observable<Response<VehicleResponse>> getVehicle(@Header("Authorization") String authToke, @Path("vehicleId") String vehicleId);

    /**
     * Creates a car with a POST to the collection; updateVehicle below uses a PUT to the same
     * resource with the car id appended.
     */
    @POST("/1.0/cars")
    Observable<Response<HashMap>> addVehicle(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/password/reset")
    Observable<Response<HashMap>> resetPassword(@Body HashMap data);

    @POST("/1.0/send/resetpassword")
    Observable<Response<HashMap>> sendResetPasswordVerification(@Body HashMap data);

    /**
     * A different resource from /1.0/me, with its own response type.
     */
    @GET("/1.0/user/profile")
    Observable<Response<UserInforResponse>> getUserInfomation(@Header("Authorization") String authToke);

    @PUT("/1.0/user/password")
    Observable<Response<HashMap>> updatePassword(@Header("Authorization") String authToke, @Body HashMap data);

    @PUT("/1.0/user/moreinfo")
    Observable<Response<HashMap>> moreinfo(@Header("Authorization") String authToke, @Body HashMap data);

    @PUT("/1.0/user/mobile")
    Observable<Response<HashMap>> updateMobile(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/verify/mobile")
    Observable<Response<HashMap>> verifyMobile(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/send/mobile")
    Observable<Response<HashMap>> sendUpdateMobileVerification(@Header("Authorization") String authToke, @Body HashMap data);

    @PUT("/1.0/user/profile")
    Observable<Response<HashMap>> updateProfile(@Header("Authorization") String authToke, @Body HashMap data);

    @PUT("/1.0/cars/{car_id}")
    Observable<Response<HashMap>> updateVehicle(@Header("Authorization") String authToke, @Path("car_id") String carId, @Body HashMap data);

    /**
     * The bind, setting and device calls share the /cars/{car_id} prefix; reading and writing
     * settings use the same path with GET and PUT.
     */
    @PUT("/1.0/cars/{car_id}/bind")
    Observable<Response<HashMap>> bindCarAndDevice(@Header("Authorization") String authToke, @Path("car_id") String carId, @Body HashMap data);

    @PUT("/1.0/cars/{car_id}/setting")
    Observable<Response<HashMap>> updateBindedDeviceSettings(@Header("Authorization") String authToke, @Path("car_id") String carId, @Body HashMap data);

    @GET("/1.0/cars/{car_id}/device")
    Observable<Response<DeviceBindedResponse>> bindedDevice(@Header("Authorization") String authToke, @Path("car_id") String carId);

    @GET("/1.0/cars/{car_id}/setting")
    Observable<Response<SecuritySettingResponse>> bindedDeviceSettings(@Header("Authorization") String authToke, @Path("car_id") String carId);

    @POST("/1.0/devices")
    Observable<Response<DeviceResponse>> addDevice(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/wallet/encash")
    Observable<Response<HashMap>> encash(@Header("Authorization") String authToke, @Body HashMap data);

    @GET("/1.0/wallet/card/dkq")
    Observable<Response<DkqResponse>> getDkq(@Header("Authorization") String authToke);

    @GET("/1.0/wallet/card/ycb")
    Observable<Response<YcbResponse>> getYcb(@Header("Authorization") String authToke);

    @GET("/1.0/wallet")
    Observable<Response<PurseResponse>> getWallet(@Header("Authorization") String authToke);

    /**
     * The version code travels as a path segment, so the caller converts it to a String first.
     */
    @GET("/1.0/update/{version_code}")
    Observable<Response<VersionResponse>> checkNewVersion(@Header("Authorization") String authToke, @Path("version_code") String versionCode);

    @GET("/1.0/orders")
    Observable<Response<OrderListResponse>> getOrders(@Header("Authorization") String authToke);

    /**
     * LCB15 order detail lives directly under /orders/{id}, while LCB10 detail has its own lcb10
     * sub-path.
     */
    @GET("/1.0/orders/{order_id}")
    Observable<Response<Lcb15Response>> getLCB15Detail(@Header("Authorization") String authToke, @Path("order_id") String orderId);

    @GET("/1.0/orders/lcb10/{order_id}")
    Observable<Response<Lcb10Response>> getLCB10Detail(@Header("Authorization") String authToke, @Path("order_id") String orderId);

    @GET("/1.0/entrapments")
    Observable<Response<CompensationResponse>> outageEntrapment(@Header("Authorization") String authToke);

    @GET("/1.0/entrapments/total")
    Observable<Response<HashMap>> totalOutageEntrapment(@Header("Authorization") String authToke);

    /**
     * Shares its method and path with applyEntrapment below, so the two send identical requests
     * apart from the body the caller supplies.
     */
    @POST("/1.0/entrapments")
    Observable<Response<HashMap>> payOutageEntrapment(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/send/entrapments")
    Observable<Response<HashMap>> verifyCodeOutageEntrapment(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/claim/entrapments")
    Observable<Response<HashMap>> claimOutageEntrapment(@Header("Authorization") String authToke, @Body HashMap data);

    /**
     * Same method and path as claimOutageEntrapment, so either one reaches the same endpoint.
     */
    @POST("/1.0/claim/entrapments")
    Observable<Response<HashMap>> claimEntrapment(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/claim/lcb10")
    Observable<Response<HashMap>> claimLCB10(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/claim/lcb15")
    Observable<Response<HashMap>> claimLCB15(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/entrapments")
    Observable<Response<HashMap>> applyEntrapment(@Header("Authorization") String authToke, @Body HashMap data);

    @POST("/1.0/lcb15")
    Observable<Response<HashMap>> applyLCB15(@Header("Authorization") String authToke, @Body HashMap data);

    /**
     * With the Gson converter a raw HashMap target yields nested maps and lists, and every JSON
     * number arrives as a Double, so an id of 7 reads back as 7.0.
     */
    @GET("/1.0/lcb15/orders")
    Observable<Response<HashMap>> getLCB15Orders(@Header("Authorization") String authToke);

    @GET("/1.0/lcb15/orders/{orderId}")
    Observable<Response<HashMap>> getLCB15OrderById(@Header("Authorization") String authToke, @Path("orderId") String orderId);

    /**
     * The parameter name differs from the others, but it fills the same Authorization header.
     */
    @GET("/1.0/cities")
    Observable<Response<CityListResponse>> getCities(@Header("Authorization") String token);

    /**
     * The only method without the Response wrapper: the RxJava adapter emits just the parsed body,
     * and a non-2xx status reaches the subscriber as an error instead of as a Response.
     */
    @GET("/1.0/provinces")
    Observable<ProvinceListResponse> getProvinces(@Header("Authorization") String authToke);

    /**
     * The quote calls share /1.0/lcb15/quoted: POST creates a quote, GET lists quotes, and PUT
     * sends follow-up data.
     */
    @POST("/1.0/lcb15/quoted")
    Observable<Response<QuotationResponse>> quotedLCB15Basic(@Header("Authorization") String authToke, @Body HashMap data);

    /**
     * Companies are looked up per city code, taken as a path segment.
     */
    @GET("/1.0/cities/{city_code}/companies")
    Observable<Response<HashMap>> quotedLCB15Companies(@Header("Authorization") String authToke, @Path("city_code") String cityCode);

    @GET("/1.0/lcb15/quoted")
    Observable<Response<QuotationListResponse>> quotedLCB15List(@Header("Authorization") String authToke);

    @PUT("/1.0/lcb15/quoted")
    Observable<Response<HashMap>> quotedLCB15Addition(@Header("Authorization") String authToke, @Body HashMap data);

    /**
     * Identical request to quotedLCB15Addition; the two differ only in what the caller puts in the
     * body.
     */
    @PUT("/1.0/lcb15/quoted")
    Observable<Response<HashMap>> quotedLCB15Final(@Header("Authorization") String authToke, @Body HashMap data);

    @GET("/1.0/lcb15/quoted/{order_id}")
    Observable<Response<QuotationResultResponse>> getLCB15QuotationDetail(@Header("Authorization") String authToke, @Path("order_id") String orderId);

    @GET("/1.0/cars/{car_id}/loc")
    Observable<Response<CarParkResponse>> getCarLoc(@Header("Authorization") String authToke, @Path("car_id") String carId);

    /**
     * Buying a quote goes to a separate path from the quote calls above.
     */
    @POST("/1.0/lcb15/buy")
    Observable<Response<HashMap>> payLCB15Quotation(@Header("Authorization") String authToke, @Body HashMap data);

    /**
     * Balance is a separate resource from /1.0/wallet, with its own response type.
     */
    @GET("/1.0/balance")
    Observable<Response<BalanceResponse>> getBalance(@Header("Authorization") String authToke);

    @POST("/1.0/wallet/card/kld")
    Observable<Response<HashMap>> kalading(@Header("Authorization") String authToke, @Body HashMap data);

    @GET("/1.0/cars/{car_id}/assess")
    Observable<Response<HashMap>> getCarAssess(@Header("Authorization") String authToke, @Path("car_id") String carId);

    /**
     * Takes two path segments; the date string is inserted as given, so its format is fixed by the
     * caller.
     */
    @GET("/1.0/trips/cars/{vehicle_id}/weekly/{date}")
    Observable<Response<TripResponse>> getTripsByDate(@Header("Authorization") String authToke, @Path("vehicle_id") String vehicleId, @Path("date") String date);

    @GET("/1.0/bean")
    Observable<Response<BeanResponse>> getBean(@Header("Authorization") String authToke);

    @POST("/1.0/user/feedback")
    Observable<Response<HashMap>> feedback(@Header("Authorization") String authToke, @Body HashMap data);

    /**
     * Carries no token, like login, but the success body is left as a raw map instead of a
     * LoginUser.
     */
    @POST("/1.0/login/sso")
    Observable<Response<HashMap>> loginSSO(@Body HashMap data);

    /**
     * Same shape as loginSSO: no Authorization header and a raw map in reply.
     */
    @POST("/1.0/register/sso")
    Observable<Response<HashMap>> registerSSO(@Body HashMap data);
}
