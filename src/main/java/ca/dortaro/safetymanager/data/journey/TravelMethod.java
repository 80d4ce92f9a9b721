/*
 * Ways of travelling for a journey, each carrying an Android string resource id.
 */
package ca.dortaro.safetymanager.data.journey;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

public enum TravelMethod {

    Unknown(R.string.labelTravelMethodUnknown),
    Car(R.string.labelTravelMethodCar),
    CommercialPlane(R.string.labelTravelMethodCommercialPlane),
    PrivatePlane(R.string.labelTravelMethodPrivatePlane),
    Bus(R.string.labelTravelMethodBus),
    Train(R.string.labelTravelMethodTrain),
    Motorcycle(R.string.labelTravelMethodMotorcycle),
    Bicycle(R.string.labelTravelMethodBicycle),
    Walk(R.string.labelTravelMethodWalk),
    Boat(R.string.labelTravelMethodBoat);

    private int stringResourceId;

    TravelMethod(int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    /**
     * Returns the resolved resource text, not the constant name, so display labels follow the
     * app's strings; code that stores or compares values should use name() or the constant itself.
     */
    @Override
    public String toString() {
        return ObjectHelper.getStringResource(stringResourceId).toString();
    }
}
