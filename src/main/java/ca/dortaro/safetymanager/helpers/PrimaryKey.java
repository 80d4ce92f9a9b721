/*
 * Uses a shapefile's id as its primary key value.
 */
package ca.dortaro.safetymanager.helpers;

import ca.dortaro.safetymanager.db.Shapefile;

public class PrimaryKey {

    public static int getEntity(Shapefile src)
    {
        return src.getId();
    }
}
