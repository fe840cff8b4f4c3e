package app.lottery2;

/**
 * Values read from the update feed. Date fields hold milliseconds since the epoch and are 0 when
 * the server date could not be parsed.
 */
public class UpdateInfo {

    /**
     * Stays 0 unless a database element appears in the response.
     */
    private int version;
    /**
     * Every per-game time stamp stays 0 if that game's element is absent from the response.
     */
    private long megaNumbersUpdated;
    private long megaPrizesUpdated;
    private long powerballNumbersUpdated;
    private long powerballPrizesUpdated;
    private long doubleplayNumbersUpdated;
    private long doubleplayPrizesUpdated;
    /**
     * Date of the server database, from the db_date attribute; 0 if it fails to parse.
     */
    private long dbDate;

    /**
     * Raw lastUpdated text from the frequency element, stored without parsing; null until that
     * element is seen.
     */
    private String lastUpdated;

    /**
     * @return the dbDate
     */
    public long getDbDate() {
        return dbDate;
    }

    /**
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * @return the doubleplayPrizesUpdated
     */
    public long getDoubleplayPrizesUpdated() {
        return doubleplayPrizesUpdated;
    }

    /**
     * @return the doubleplayNumbersUpdated
     */
    public long getDoubleplayNumbersUpdated() {
        return doubleplayNumbersUpdated;
    }

    /**
     * @return the lastUpdated
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @return the megaPrizesUpdated
     */
    public long getMegaPrizesUpdated() {
        return megaPrizesUpdated;
    }

    /**
     * @return the megaNumbersUpdated
     */
    public long getMegaNumbersUpdated() {
        return megaNumbersUpdated;
    }

    /**
     * @return the powerballPrizesUpdated
     */
    public long getPowerballPrizesUpdated() {
        return powerballPrizesUpdated;
    }

    /**
     * @return the powerballNumbersUpdated
     */
    public long getPowerballNumbersUpdated() {
        return powerballNumbersUpdated;
    }

    /**
     * @param dbDate the dbDate to set
     */
    public void setDbDate(long dbDate) {
        this.dbDate = dbDate;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * @param doubleplayPrizesUpdated the doubleplayPrizesUpdated to set
     */
    public void setDoubleplayPrizesUpdated(long doubleplayPrizesUpdated) {
        this.doubleplayPrizesUpdated = doubleplayPrizesUpdated;
    }

    /**
     * @param doubleplayNumbersUpdated the doubleplayNumbersUpdated to set
     */
    public void setDoubleplayNumbersUpdated(long doubleplayNumbersUpdated) {
        this.doubleplayNumbersUpdated = doubleplayNumbersUpdated;
    }

    /**
     * @param lastUpdated the lastUpdated to set
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * @param megaPrizesUpdated the megaPrizesUpdated to set
     */
    public void setMegaPrizesUpdated(long megaPrizesUpdated) {
        this.megaPrizesUpdated = megaPrizesUpdated;
    }

    /**
     * @param megaNumbersUpdated the megaNumbersUpdated to set
     */
    public void setMegaNumbersUpdated(long megaNumbersUpdated) {
        this.megaNumbersUpdated = megaNumbersUpdated;
    }

    /**
     * @param powerballPrizesUpdated the powerballPrizesUpdated to set
     */
    public void setPowerballPrizesUpdated(long powerballPrizesUpdated) {
        this.powerballPrizesUpdated = powerballPrizesUpdated;
    }

    /**
     * @param powerballNumbersUpdated the powerballNumbersUpdated to set
     */
    public void setPowerballNumbersUpdated(long powerballNumbersUpdated) {
        this.powerballNumbersUpdated = powerballNumbersUpdated;
    }
}
