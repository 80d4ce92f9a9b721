/*
 * Base for points; boundingBox has no annotation, so Jackson uses its field name as the key.
 */
package ca.dortaro.safetymanager.data.bingDataObjects;

import java.util.List;

public class BingShape {
    public List<Double> boundingBox;


    public BingShape() {
    }
}
