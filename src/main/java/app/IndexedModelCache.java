/*
 * Caches models keyed by their index in a map and serves them as a list. The list is rebuilt from
 * the map only when the stale flag shows that entries were added or cleared. An update to a model
 * that is already present is copied into the existing object, so holders of the list see the
 * change without a rebuild. The class also carries static setters that assign dependencies into
 * MainActivity fields; these are unrelated to the cache state.
 */
package app;

import app.api.VehicleRepository;
import app.data.vehiclequery.VehicleSource;
import app.features.FileUploadFeature;
import app.global.DeepLinkHandler;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.model.IndexedModel;
import app.topbar.TopBarView;
import app.tracking.TrackingManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexedModelCache<T extends IndexedModel>
{
	private Map<Integer, T> modelMap;
	private List<T> modelList;
	/**
	 * Starts true so that the first getModels call builds the list.
	 */
	private boolean stale = true;

	public static void injectApi(final MainActivity activity, final VehicleRepository api)
	{
		activity.api = api;
	}

	public static void injectActivityAccessor(final MainActivity activity, final AppHelper activityAccessor)
	{
		activity.activityAccessor = activityAccessor;
	}

	public static void injectVehicleSource(final MainActivity activity, final VehicleSource vehicleSource)
	{
		activity.vehicleSource = vehicleSource;
	}

	public static void injectFileUploadFeature(final MainActivity activity, final FileUploadFeature fileUploadFeature)
	{
		activity.fileUploadFeature = fileUploadFeature;
	}

	public static void injectLocationProvider(final MainActivity activity, final LocationDataProvider locationProvider)
	{
		activity.locationProvider = locationProvider;
	}

	public static void injectGlobalSettings(final MainActivity activity, final GlobalSettings globalSettings)
	{
		activity.globalSettings = globalSettings;
	}

	public static void injectDeeplinkManager(final MainActivity activity, final DeepLinkHandler deeplinkManager)
	{
		activity.deeplinkManager = deeplinkManager;
	}

	public static void injectTopbarAccessor(final MainActivity activity, final TopBarView.TopbarAccessor topbarAccessor)
	{
		activity.topbarAccessor = topbarAccessor;
	}

	public static void injectTrackingManager(final MainActivity activity, final TrackingManager trackingManager)
	{
		activity.trackingManager = trackingManager;
	}

	public static void injectBus(final MainActivity activity, final EventBus bus)
	{
		activity.bus = bus;
	}

	public T getModel(final Integer index)
	{
		return getModelMap().get(index);
	}

	/**
	 * Created lazily, so after clear() the next call starts a new empty map.
	 */
	public Map<Integer, T> getModelMap()
	{
		if(null == modelMap)
		{
			modelMap = new HashMap<>();
		}

		return modelMap;
	}

	/**
	 * Merging keeps object identity: the existing entry absorbs the new data and the list stays
	 * valid, and only a new index marks the list stale. Duplicate indexes within one putModels
	 * call therefore end up as a single merged entry.
	 */
	public void putModel(final T model)
	{
		final T existingModel = getModelMap().get(model.getIndex());

		if(null != existingModel)
		{
			existingModel.copyFrom(model);
		}
		else
		{
			// modelMap is non-null here because getModelMap above created it if needed.
			modelMap.put(model.getIndex(), model);
			stale = true;
		}
	}

	public void putModels(final List<T> models)
	{
		for(int i = 0, size = models.size(); i < size; i++)
		{
			putModel(models.get(i));
		}
	}

	public List<T> getModels()
	{
		if(stale)
		{
			// The flag is cleared before copying. If the map changes during the copy, the empty
			// fallback list is kept until another new model or clear() marks the list stale again.
			stale = false;

			try
			{
				modelList = new ArrayList<>(getModelMap().values());
			}
			catch(final ConcurrentModificationException e)
			{
				modelList = new ArrayList<>();
			}
		}

		return modelList;
	}

	/**
	 * Drops both collections rather than emptying them, so lists already returned keep their old
	 * contents.
	 */
	public void clear()
	{
		modelMap = null;
		modelList = null;
		stale = true;
	}
}
