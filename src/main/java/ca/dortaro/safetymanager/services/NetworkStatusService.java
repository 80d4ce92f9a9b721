package ca.dortaro.safetymanager.services;

/**
 * Separates whether the user permits network use from whether a network can currently be reached.
 */
public interface NetworkStatusService
{
    boolean isNetworkAllowed();
    boolean isNetworkAccessible();

    /**
     * The user may not want to waste data during large operations even if the network is allowed.
     */
    boolean isLargeDataAllowed();;
}
