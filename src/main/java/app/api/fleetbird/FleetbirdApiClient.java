/*
 * Wraps the Fleetbird REST API in RxJava streams. login sends Basic credentials to /login and
 * keeps the returned access token, which addHeaders then attaches as a Bearer header to most later
 * GET requests. Car, reservation, vehicle-type and point-of-interest calls build requests on the
 * base URL from the url_api resource and map the JSON into model objects. Reservation and
 * vehicle-type fetches retry through retryOnNetworkError, which hands a parsed server error to a
 * NetworkErrorListener instead of retrying. Because the token field is shared, login or
 * setAuthToken must run before the authenticated calls.
 */
package app.api.fleetbird;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppHelper;
import app.data.models.NetworkError;
import app.data.models.Labeled;
import app.data.models.Selectable;
import app.global.LocationDataProvider;
import app.model.PointOfInterest;
import app.model.Reservation;
import app.model.UserAccount;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.google.android.gms.maps.model.LatLng;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.wamo.app.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

final class FleetbirdApiClient
{
    /**
     * Io pool that every subscribeOn in this class uses, so network waits run off the caller's
     * thread.
     */
    static final Scheduler ioScheduler = io.reactivex.schedulers.Schedulers.io();
    private final Context context;
    private final OkHttpClient httpClient;
    /**
     * Set by a successful login or by setAuthToken. While it is null, addHeaders adds nothing, so
     * requests go out without Bearer or location headers.
     */
    private String authToken;

    FleetbirdApiClient( final Context context )
    {
        this.context = context;
        // Has 12-second connect, read and write timeouts. Only the requests that call
        // setOkHttpClient use it: cars in area, single car, nearby cars and points of interest.
        // The rest use the networking library's default client.
        this.httpClient = new OkHttpClient().newBuilder()
            .connectTimeout( 12L, TimeUnit.SECONDS )
            .readTimeout( 12L, TimeUnit.SECONDS )
            .writeTimeout( 12L, TimeUnit.SECONDS )
            .build();
    }

    /**
     * Upcast so the submitVerification chain emits the Selectable interface rather than the
     * concrete response type.
     */
    private static Selectable asResponse( final FleetbirdResponse response )
    {
        return response;
    }

    /**
     * Builds the account and stores its access token as a side effect, so calls made after
     * handleAuthError succeeds carry the new token.
     */
    private UserAccount parseUserAccount( final JSONObject json ) throws Exception
    {
        final UserAccount account = UserAccount.fromJson( json );
        authToken = account.getAccessToken();
        return account;
    }

    /**
     * Generic over the builder type so callers keep their concrete builder and can chain
     * addQueryParameter after it. With no token the builder comes back untouched. Otherwise it
     * gets Accept JSON, the system http.agent as user agent, the Bearer token and the
     * LocationDataProvider headers.
     */
    private <T extends ANRequest.GetRequestBuilder> T addHeaders( final T request )
    {
        if( authToken == null )
        {
            return request;
        }

        return (T) request.addHeaders( "Accept", "application/json" )
            .addHeaders( "http.useragent", System.getProperty( "http.agent" ) )
            .addHeaders( "Authorization", "Bearer " + authToken )
            .addHeaders( LocationDataProvider.getHeaders() );
    }

    /**
     * Builds the retryWhen function for Flowable chains. An error is retried while
     * notifyNetworkError returns true, at most seven times, waiting 2 s, then 3 s, then 4.5 s,
     * each delay 1.5 times the last. A parsed NetworkError with a listener present stops the
     * retries.
     */
    @NonNull
    static io.reactivex.functions.Function<Flowable<? extends Throwable>, Flowable<Object>> retryOnNetworkError(
        final Context context,
        final NetworkErrorListener listener
    )
    {
        return com.github.davidmoten.rx2.RetryWhen.retryIf( ( e ) -> notifyNetworkError( context, listener, e ) )
            .maxRetries( 7 )
            .exponentialBackoff( 2L, TimeUnit.SECONDS, 1.5D )
            .build();
    }

    /**
     * Ignores the emitted type list and returns the caller's source, so fetchVehicleTypes switches
     * to that stream once the types arrive.
     */
    private static ObservableSource unwrapObservable( final io.reactivex.Observable source, final List ignoredFromReturnSelfTypes ) throws Exception
    {
        return source;
    }

    /**
     * Fallback after both login attempts fail. If the error body parses to a NetworkError with
     * code 10004, login is posted once more with the password as given rather than its hash, and
     * success stores the token via parseUserAccount. Non-ANError failures, unparsable bodies and
     * other codes end the stream with the original error.
     */
    private ObservableSource handleAuthError( final String email, final String password, final Throwable e ) throws Exception
    {
        if( (e instanceof ANError) )
        {
            final ANError error = (ANError) e;
            final NetworkError networkError = NetworkError.fromJson( error.getErrorBody(), context );
            if( networkError != null )
            {
                if( networkError.getCode().intValue() == 10004 )
                {
                    // The email is lowercased as in login. NO_WRAP keeps the Base64 on one line,
                    // since a line break would split the header value.
                    final String credentials = Base64.encodeToString( (email.toLowerCase() + ":" + password).getBytes(), Base64.NO_WRAP );
                    return Rx2AndroidNetworking
                        .post( getBaseUrl() + "/login" )
                        .addHeaders( "Authorization", "Basic " + credentials )
                        .build()
                        .getJSONObjectObservable()
                        .subscribeOn( ioScheduler )
                        .map( ( response ) -> parseUserAccount( (JSONObject) response ) );
                }
            }
        }

        // Any other error is passed on unchanged
        return Observable.error( e );
    }

    /**
     * Parses each array element on its own with a fresh Gson, keeping server order; an empty array
     * yields an empty list.
     */
    private static ArrayList<PointOfInterest> parsePointsOfInterest( final JSONArray json ) throws Exception
    {
        final ArrayList resultsList = new ArrayList();
        for( int i = 0; i < json.length(); ++i )
        {
            final PointOfInterest parsedPOI = (new com.google.gson.Gson())
                .fromJson( json.getJSONObject( i ).toString(), PointOfInterest.class );

            resultsList.add( parsedPOI );
        }
        return resultsList;
    }

    /**
     * Only the first argument is read; submitVerification passes the same pictures object in both
     * places.
     */
    private static JSONObject buildVerificationJson(
        final Labeled pictures,
        final Labeled ignored
    ) throws Exception
    {
        final JSONObject json = new JSONObject();

        json.put( "driversLicense", pictures.getLicensePicture() );
        json.put( "faceVerification", pictures.getFacePicture() );

        return json;
    }

    private static void acceptReservation( final Reservation reservation ) throws Exception
    {
    }

    /**
     * Retry predicate for retryOnNetworkError. It returns false, ending retries, only after
     * handing a parsed NetworkError to a non-null listener. Errors that are not ANError, bodies
     * that don't parse, or a null listener return true, so the request is retried.
     */
    private static boolean notifyNetworkError(
        final Context context,
        final NetworkErrorListener listener,
        final Throwable e
    ) throws Exception
    {
        if( (e instanceof ANError) )
        {
            final ANError error = (ANError) e;
            final NetworkError networkError = NetworkError.fromJson( error.getErrorBody(), context );
            if( networkError != null && listener != null )
            {
                listener.onError( networkError );
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the token before returning, so by the time subscribers see the account, addHeaders
     * already uses the new token.
     */
    private UserAccount parseLoginResponse( final JSONObject json ) throws Exception
    {
        final UserAccount account = UserAccount.fromJson( json );
        authToken = account.getAccessToken();
        return account;
    }

    /**
     * Keeps the raw upload reply so FleetbirdResponse can read its success and message fields.
     */
    private FleetbirdResponse wrapResponse( final JSONObject json ) throws Exception
    {
        return new FleetbirdResponse( this, json );
    }

    /**
     * Sets the same headers addHeaders would set, but adds them directly, without its null-token
     * check.
     */
    private ObservableSource<JSONObject> uploadVerificationData( final JSONObject json ) throws Exception
    {
        return ((Rx2ANRequest.PostRequestBuilder) ((Rx2ANRequest.PostRequestBuilder) Rx2AndroidNetworking.post( getBaseUrl() + "/uploadVerificationData" )
            .addHeaders( "Accept", "application/json" )
            .addHeaders( "http.useragent", System.getProperty( "http.agent" ) )
            .addHeaders( "Authorization", "Bearer " + authToken ) )
            .addHeaders( LocationDataProvider.getHeaders() )
            .addJSONObjectBody( json )
        )
            .build()
            .getJSONObjectObservable();
    }

    private static Reservation parseReservation( final JSONObject reservationJson ) throws Exception
    {
        return Reservation.fromJson( reservationJson );
    }

    /**
     * Read from the resource on each call, so every endpoint shares one base address.
     */
    private String getBaseUrl()
    {
        return context.getResources().getString( R.string.url_api );
    }

    /**
     * The query names pair north/west as lat1/lon1 and south/east as lat2/lon2.
     * getResponseOnlyFromNetwork skips any cached response.
     */
    final Single<List<FleetbirdCar>> fetchCarsInArea(
        final double north,
        final double west,
        final double south,
        final double east
    )
    {
        return addHeaders( Rx2AndroidNetworking.get( getBaseUrl() + "/map/cars" )
            .getResponseOnlyFromNetwork()
            .setOkHttpClient( httpClient )
            .addQueryParameter( "lat1", String.valueOf( north ) )
            .addQueryParameter( "lon1", String.valueOf( west ) )
            .addQueryParameter( "lat2", String.valueOf( south ) )
            .addQueryParameter( "lon2", String.valueOf( east ) )
        )
            .build()
            .getObjectListSingle( FleetbirdCar.class );
    }

    /**
     * forceRefresh and includeFleetAddons go out as "true"/"false" strings. includeFleetAddons is
     * added after addHeaders, which works because addHeaders returns the same builder type.
     */
    final Single<FleetbirdCar> fetchCar( final long carId, final boolean forceRefresh, final boolean fetchFleetAddons )
    {
        return addHeaders( Rx2AndroidNetworking.get( getBaseUrl() + "/cars/" + carId )
            .getResponseOnlyFromNetwork()
            .setOkHttpClient( httpClient )
            .addQueryParameter( "forceRefresh", String.valueOf( forceRefresh ) )
        )
            .addQueryParameter( "includeFleetAddons", String.valueOf( fetchFleetAddons ) )
            .build()
            .getObjectSingle( FleetbirdCar.class );
    }

    final Single<List<FleetbirdCar>> fetchNearbyCars( final LatLng userLocation )
    {
        return addHeaders( Rx2AndroidNetworking.get( getBaseUrl() + "/cars" )
            .getResponseOnlyFromNetwork()
            .setOkHttpClient( httpClient )
            .addQueryParameter( "lat", String.valueOf( userLocation.latitude ) )
            .addQueryParameter( "lon", String.valueOf( userLocation.longitude ) )
        )
            .build()
            .getObjectListSingle( FleetbirdCar.class );
    }

    /**
     * Sends only the location headers, not the Bearer token. Parsing runs on the io scheduler and
     * the list arrives on the main thread.
     */
    final Observable<ArrayList<PointOfInterest>> fetchPointsOfInterest()
    {
        final Rx2ANRequest request = Rx2AndroidNetworking.get( getBaseUrl() + "/pointsOfInterest" )
            .addHeaders( LocationDataProvider.getHeaders() )
            .setOkHttpClient( httpClient )
            .build();

        return request.getJSONArrayObservable()
            .map( FleetbirdApiClient::parsePointsOfInterest )
            .subscribeOn( ioScheduler )
            .observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() );
    }

    /**
     * Uses the default client, not the 12-second one. The Observable becomes a Flowable because
     * retryOnNetworkError is built for Flowable chains, and BUFFER holds emissions while retries
     * wait.
     */
    final Observable<Reservation> fetchReservation( final long userId, final long reservationId, final NetworkErrorListener listener )
    {
        return addHeaders( Rx2AndroidNetworking.get( getBaseUrl() + "/users/" + userId + "/reservations/" + reservationId ) )
            .build()
            .getJSONObjectObservable()
            .map( FleetbirdApiClient::parseReservation )
            .subscribeOn( ioScheduler )
            .toFlowable( BackpressureStrategy.BUFFER )
            .retryWhen( retryOnNetworkError( context, listener ) )
            .doOnNext( FleetbirdApiClient::acceptReservation )
            .toObservable();
    }

    /**
     * Wraps the pictures in a one-item stream so JSON building, upload and wrapping all run on the
     * io scheduler. The subscriber gets, on the main thread, a Selectable that reads the server
     * reply.
     */
    final Observable<Selectable> submitVerification( final Labeled pictures )
    {
        return Observable.just( pictures )
            .map( ( emitted ) -> buildVerificationJson( pictures, emitted ) )
            .flatMap( this::uploadVerificationData, false )
            .map( this::wrapResponse )
            .map( FleetbirdApiClient::asResponse )
            .subscribeOn( ioScheduler )
            .observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() );
    }

    /**
     * Fetches the type list with retry and passes each list to typesListener, then subscribes to
     * the caller's source for each list and forwards its items. So source starts only after the
     * types arrive, and an error that survives the retries skips both the listener and source.
     */
    final <T> Observable<T> fetchVehicleTypes(
        final Observable<T> source,
        final @NonNull VehicleTypesListener typesListener,
        final @NonNull NetworkErrorListener networkErrorListener
    )
    {
        final Rx2ANRequest request = addHeaders(
            Rx2AndroidNetworking.get( getBaseUrl() + "/cars/types" )
        ).build();

        return request.getObjectListObservable( FleetbirdVehicleType.class )
            .subscribeOn( ioScheduler )
            .toFlowable( BackpressureStrategy.BUFFER )
            .retryWhen( retryOnNetworkError( context, networkErrorListener ) )
            .doOnNext( typesListener::onSuccess )
            .toObservable()
            .flatMap( ( types ) -> unwrapObservable( source, types ), false );
    }

    /**
     * Hashes the password through AppHelper and sends the lowercased email plus the hash as Basic
     * credentials. retry(1) repeats the whole request once on any error. If the second try also
     * fails, handleAuthError decides whether to try the unhashed password.
     */
    final Observable<UserAccount> login( final String email, final String password )
    {
        String passwordHash = null;
        try
        {
            passwordHash = AppHelper.hashCredentials( context, email, password );
        }
        catch( final NoSuchAlgorithmException e )
        {
            timber.log.Timber.e( e );
        }

        final String credentials = Base64.encodeToString( (email.toLowerCase() + ":" + passwordHash).getBytes(), Base64.NO_WRAP );

        final io.reactivex.Observable result = Rx2AndroidNetworking
            .post( getBaseUrl() + "/login" )
            .addHeaders( "Authorization", "Basic " + credentials )
            .build()
            .getJSONObjectObservable()
            .subscribeOn( ioScheduler )
            .map( this::parseLoginResponse );
        
        final io.reactivex.functions.Function<Throwable, ObservableSource> authErrorHandler = e -> handleAuthError(email, password, e);
        return result.retry(1L).onErrorResumeNext(authErrorHandler);
    }

    /**
     * Lets a stored token be reused without login. Passing null makes addHeaders send requests
     * without auth or location headers.
     */
    final void setAuthToken( final @Nullable String authToken )
    {
        this.authToken = authToken;
    }
}
