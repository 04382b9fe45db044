package app.api.fleetbird;

import android.content.Context;
import android.support.v4.media.session.s;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppHelper;
import app.data.models.Labeled;
import app.data.models.NetworkError;
import app.data.models.Selectable;
import app.global.LocationDataProvider;
import app.model.PointOfInterest;
import app.model.Reservation;
import app.model.UserAccount;

import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.flurry.sdk.gp;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.internal.$Gson$Types;
import com.wamo.app.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.d_2;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.o;
import io.reactivex.internal.operators.observable.ObservableRetryPredicate;
import io.reactivex.internal.operators.observable.r;
import io.reactivex.j;
import io.reactivex.l;
import io.reactivex.n;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.as;

import org.json.JSONArray;
import org.json.JSONObject;

final class FleetbirdApiClient
{
    static final n ioScheduler = io.reactivex.f.a_2.b();
    private final Context context;
    private final as httpClient;
    private String authToken;

    FleetbirdApiClient( final Context context )
    {
        this.context = context;
        this.httpClient = new as().s()
            .a( 12L, TimeUnit.SECONDS )
            .b( 12L, TimeUnit.SECONDS )
            .c( 12L, TimeUnit.SECONDS )
            .a();
    }

    private static Selectable asResponse( final FleetbirdResponse response )
    {
        return response;
    }

    private UserAccount parseUserAccount( final JSONObject json ) throws Exception
    {
        final UserAccount account = UserAccount.fromJson( json );
        authToken = account.getAccessToken();
        return account;
    }

    private <T extends gp> T addHeaders( final T request )
    {
        if( authToken == null )
        {
            return request;
        }

        return (T) request.b( "Accept", "application/json" )
            .b( "http.useragent", System.getProperty( "http.agent" ) )
            .b( "Authorization", "Bearer " + authToken )
            .b( LocationDataProvider.getHeaders() );
    }

    @NonNull
    static io.reactivex.c.f<d_2<? extends Throwable>, d_2<Object>> retryOnNetworkError(
        final Context context,
        final NetworkErrorListener listener
    )
    {
        return com.github.davidmoten.rx2.f.a( ( e ) -> notifyNetworkError( context, listener, e ) )
            .a( 7 )
            .a( 2L, TimeUnit.SECONDS, 1.5D )
            .a();
    }

    private static l unwrapObservable( final io.reactivex.j source, final List ignoredFromReturnSelfTypes ) throws Exception
    {
        return source;
    }

    private l handleAuthError( final String email, final String password, final Throwable e ) throws Exception
    {
        if( (e instanceof ANError) )
        {
            final ANError error = (ANError) e;
            final NetworkError networkError = NetworkError.fromJson( error.b(), context );
            if( networkError != null )
            {
                if( networkError.getCode().intValue() == 10004 )
                {
                    final String credentials = Base64.encodeToString( (email.toLowerCase() + ":" + password).getBytes(), Base64.NO_WRAP );
                    return com.a.d
                        .b( getBaseUrl() + "/login" )
                        .a( "Authorization", "Basic " + credentials )
                        .a()
                        .o()
                        .b( ioScheduler )
                        .a( ( response ) -> parseUserAccount( (JSONObject) response ) );
                }
            }
        }

        // Any other error is passed on unchanged
        o.a( e, "e is null" );
        final Callable callable = Functions.a( e );
        o.a( callable, "errorSupplier is null" );
        return new io.reactivex.internal.operators.observable.j<>( callable );
    }

    private static ArrayList parsePointsOfInterest( final JSONArray json ) throws Exception
    {
        final ArrayList resultsList = new ArrayList();
        for( int i = 0; i < json.length(); ++i )
        {
            final PointOfInterest parsedPOI = (PointOfInterest) (new com.google.gson.c())
                .a( json.getJSONObject( i ).toString(), PointOfInterest.class );

            resultsList.add( parsedPOI );
        }
        return resultsList;
    }

    private static JSONObject buildVerificationJson(
        final Labeled license,
        final Labeled ignored
    ) throws Exception
    {
        final JSONObject json = new JSONObject();

        json.put( "driversLicense", license.getKey() );
        json.put( "faceVerification", license.getLabel() );

        return json;
    }

    private static void acceptReservation( final Reservation reservation ) throws Exception
    {
    }

    private static boolean notifyNetworkError(
        final Context context,
        final NetworkErrorListener listener,
        final Throwable e
    ) throws Exception
    {
        if( (e instanceof ANError) )
        {
            final ANError error = (ANError) e;
            final NetworkError networkError = NetworkError.fromJson( error.b(), context );
            if( networkError != null && listener != null )
            {
                listener.onError( networkError );
                return false;
            }
        }

        return true;
    }

    private UserAccount parseLoginResponse( final JSONObject json ) throws Exception
    {
        final UserAccount account = UserAccount.fromJson( json );
        authToken = account.getAccessToken();
        return account;
    }

    private FleetbirdResponse wrapResponse( final JSONObject json ) throws Exception
    {
        return new FleetbirdResponse( this, json );
    }

    private l uploadVerificationData( final JSONObject json ) throws Exception
    {
        return ((com.a.c) ((com.a.c) com.a.d.b( getBaseUrl() + "/uploadVerificationData" )
            .a( "Accept", "application/json" )
            .a( "http.useragent", System.getProperty( "http.agent" ) )
            .a( "Authorization", "Bearer " + authToken ) )
            .a( LocationDataProvider.getHeaders() )
            .a( json )
        )
            .a()
            .o();
    }

    private static Reservation parseReservation( final JSONObject reservationJson ) throws Exception
    {
        return Reservation.fromJson( reservationJson );
    }

    private String getBaseUrl()
    {
        return context.getResources().getString( R.string.url_api );
    }

    final s<List<FleetbirdCar>> fetchCarsInArea(
        final double north,
        final double west,
        final double south,
        final double east
    )
    {
        return addHeaders( com.androidnetworking.a_2.a( getBaseUrl() + "/map/cars" )
            .a()
            .a( httpClient )
            .a( "lat1", String.valueOf( north ) )
            .a( "lon1", String.valueOf( west ) )
            .a( "lat2", String.valueOf( south ) )
            .a( "lon2", String.valueOf( east ) )
        )
            .b()
            .b( FleetbirdCar.class );
    }

    final s<FleetbirdCar> fetchCar( final long carId, final boolean forceRefresh, final boolean fetchFleetAddons )
    {
        return addHeaders( com.androidnetworking.a_2.a( getBaseUrl() + "/cars/" + carId )
            .a()
            .a( httpClient )
            .a( "forceRefresh", String.valueOf( forceRefresh ) )
        )
            .a( "includeFleetAddons", String.valueOf( fetchFleetAddons ) )
            .b()
            .a( FleetbirdCar.class );
    }

    final s<List<FleetbirdCar>> fetchNearbyCars( final LatLng userLocation )
    {
        return addHeaders( com.androidnetworking.a_2.a( getBaseUrl() + "/cars" )
            .a()
            .a( httpClient )
            .a( "lat", String.valueOf( userLocation.a ) )
            .a( "lon", String.valueOf( userLocation.b ) )
        )
            .b()
            .b( FleetbirdCar.class );
    }

    final j<ArrayList<PointOfInterest>> fetchPointsOfInterest()
    {
        final com.a.a_2 request = com.a.d.a( getBaseUrl() + "/pointsOfInterest" )
            .a( LocationDataProvider.getHeaders() )
            .a( httpClient )
            .c();

        request.a( ResponseType.JSON_ARRAY );

        return com.a.e.a( request )
            .a( FleetbirdApiClient::parsePointsOfInterest )
            .b( ioScheduler )
            .a( io.reactivex.a.b.a_2.a() );
    }

    final j<Reservation> fetchReservation( final long userId, final long reservationId, final NetworkErrorListener listener )
    {
        return addHeaders( com.a.d.a( getBaseUrl() + "/users/" + userId + "/reservations/" + reservationId ) )
            .c()
            .o()
            .a( FleetbirdApiClient::parseReservation )
            .b( ioScheduler )
            .a( BackpressureStrategy.BUFFER )
            .c( retryOnNetworkError( context, listener ) )
            .a( FleetbirdApiClient::acceptReservation )
            .g();
    }

    final j<Selectable> submitVerification( final Labeled license )
    {
        return j.b( license )
            .a( ( emitted ) -> buildVerificationJson( license, emitted ) )
            .a( this::uploadVerificationData, false )
            .a( this::wrapResponse )
            .a( FleetbirdApiClient::asResponse )
            .b( ioScheduler )
            .a( io.reactivex.a.b.a_2.a() );
    }

    final <T> j<T> fetchVehicleTypes(
        final j<T> source,
        final @NonNull VehicleTypesListener typesListener,
        final @NonNull NetworkErrorListener networkErrorListener
    )
    {
        final com.a.a_2 request = addHeaders(
            com.a.d.a( getBaseUrl() + "/cars/types" )
        ).c();

        request.a( $Gson$Types.a( null, List.class, new Type[]{FleetbirdVehicleType.class} ) );
        request.a( ResponseType.PARSED );

        return com.a.e.a( request )
            .b( ioScheduler )
            .a( BackpressureStrategy.BUFFER )
            .c( retryOnNetworkError( context, networkErrorListener ) )
            .a( typesListener::onSuccess )
            .g()
            .a( ( types ) -> unwrapObservable( source, types ), false );
    }

    final j<UserAccount> login( final String email, final String password )
    {
        String passwordHash = null;
        try
        {
            passwordHash = AppHelper.hashCredentials( context, email, password );
        }
        catch( final NoSuchAlgorithmException e )
        {
            b.a.a_2.a( e );
        }

        final String credentials = Base64.encodeToString( (email.toLowerCase() + ":" + passwordHash).getBytes(), Base64.NO_WRAP );

        final io.reactivex.j result = com.a.d
            .b( getBaseUrl() + "/login" )
            .a( "Authorization", "Basic " + credentials )
            .a()
            .o()
            .b( ioScheduler )
            .a( this::parseLoginResponse );
        
        final io.reactivex.c.g retryPredicate = Functions.b();
        o.a(retryPredicate, "predicate is null");

        final ObservableRetryPredicate retrying = new ObservableRetryPredicate(result, 1L, retryPredicate);

        final io.reactivex.c.f<Throwable, l> temp = e -> handleAuthError(email, password, e);
        o.a(temp, "resumeFunction is null");

        return new r<>(retrying, temp, false);
    }

    final void setAuthToken( final @Nullable String authToken )
    {
        this.authToken = authToken;
    }
}
