/*
 * Stand-in for the runtime's resource id lookup, which is not part of this project. It reads the
 * ids from the app's generated R class by reflection.
 */
package com.adobe.air;

public class ResourceIdMap
{
    private final String mRClassName;

    public ResourceIdMap(String rClassName)
    {
        mRClassName = rClassName;
    }

    /** Returns the id of a resource named "type.name", such as "string.button_exit". */
    public int getId(String resourceName)
    {
        int dot = resourceName.indexOf('.');
        try {
            return Class.forName(mRClassName + "$" + resourceName.substring(0, dot))
                    .getField(resourceName.substring(dot + 1)).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No resource " + resourceName + " in " + mRClassName, e);
        }
    }
}
