package ca.dortaro.safetymanager.data.moduleaccess;

/**
 * Identifies the different security levels available in the SAFETYmanager Server.
 */
public enum SecurityLevels {
    /**
     * These values are compared directly to User.getSecurityLevel() and must equal the server's
     * numbers. For example, 4 means external auditor.
     */
    User(0),
    Management(1),
    SeniorManagement(2),
    Administrator(3),
    ExternalAuditor(4);

    private final int idValue;

    SecurityLevels(int id) {
        this.idValue = id;
    }

    /**
     * @return The unique id of the security level.
     */
    public int getValue() {
        return idValue;
    }

}
