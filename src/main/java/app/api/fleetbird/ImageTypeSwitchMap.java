/*
 * Maps each VehicleType.ImageType constant to a fixed case number, so switches can branch on
 * stable numbers rather than on ordinals. A static initializer fills one shared array, indexed by
 * ordinal, once when the class loads.
 */
package app.api.fleetbird;

import app.data.models.VehicleType;

// Ordinal lookup table used by switches over VehicleType.ImageType
final class ImageTypeSwitchMap
{
    /**
     * The array is sized to the enum's current constant count. Any ordinal not assigned below
     * keeps the default 0, which matches no case. For example, ICON's slot holds 1 and DETAIL's
     * holds 2.
     */
    static final int[] $SwitchMap$app$data$models$VehicleType$ImageType = new int[VehicleType.ImageType.values().length];

    static
    {
        // Each assignment has its own try, so a constant missing at run time throws
        // NoSuchFieldError and only that mapping is skipped.
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.ICON.ordinal()] = 1;
        }
        catch( final NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.DETAIL.ordinal()] = 2;
        }
        catch( final NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.NEAR_BY.ordinal()] = 3;
        }
        catch( final NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.BRANDING.ordinal()] = 4;
        }
        catch( final NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.MARKER_BACKGROUND_DEFAULT.ordinal()] = 5;
        }
        catch( final NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.MARKER_BACKGROUND_ACTIVE.ordinal()] = 6;
        }
        catch( final NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$app$data$models$VehicleType$ImageType[VehicleType.ImageType.MARKER_BACKGROUND_CLUSTER.ordinal()] = 7;
        }
        catch( final NoSuchFieldError e )
        {
        }
    }
}
