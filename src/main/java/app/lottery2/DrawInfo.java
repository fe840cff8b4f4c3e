package app.lottery2;

/**
 * Next-draw snapshot for a single game, built by UpdateParser and passed to AppPrefs.saveWidget.
 */
public class DrawInfo {
    
    /**
     * Milliseconds since the epoch; 0 when the server date could not be parsed.
     */
    private long drawDate;
    /**
     * Set from the guaranteed attribute through NumberParser.parseBoolean.
     */
    private boolean guaranteed;
    /**
     * Raw server text that is kept unformatted, and may be null if the attribute was missing.
     */
    private String nextAmount;
    private String nextAmountCash;
    private String sales;
    private Game game;

    /**
     * @return the drawDate
     */
    public long getDrawDate() {
        return drawDate;
    }

    /**
     * @return the nextAmount
     */
    public String getNextAmount() {
        return nextAmount;
    }

    /**
     * @return the nextAmountCash
     */
    public String getNextAmountCash() {
        return nextAmountCash;
    }

    /**
     * @return the sales
     */
    public String getSales() {
        return sales;
    }

    /**
     * @return the game
     */
    public Game getGame() {
        return game;
    }

    /**
     * @return the guaranteed
     */
    public boolean getGuaranteed() {
        return guaranteed;
    }

    /**
     * @param drawDate the drawDate to set
     */
    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    /**
     * @param guaranteed the guaranteed to set
     */
    public void setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
    }

    /**
     * @param nextAmount the nextAmount to set
     */
    public void setNextAmount(String nextAmount) {
        this.nextAmount = nextAmount;
    }

    /**
     * @param nextAmountCash the nextAmountCash to set
     */
    public void setNextAmountCash(String nextAmountCash) {
        this.nextAmountCash = nextAmountCash;
    }

    /**
     * @param sales the sales to set
     */
    public void setSales(String sales) {
        this.sales = sales;
    }

    /**
     * @param game the game to set
     */
    public void setGame(Game game) {
        this.game = game;
    }

}
