/*
 * Holds a fixed table of per-jurisdiction settings for OCR ticket scanning and answers lookups
 * against it, either by the table key or by the two-letter short name. The table is built once,
 * when a StateRegistry is constructed. At that point each entry's double-play flag, plus
 * California's multiplier flag, is read from Firebase Remote Config. Each entry is then stamped
 * with its own key as its state name. After construction nothing rebuilds the map, so all three
 * accessors read the same snapshot of settings.
 */
package app.ocr

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Every instance builds its own map and takes its own Remote Config reading, so two registries
 * made at different times can disagree on the flags. Keep one registry alive when callers need
 * consistent answers. Create a fresh one only when newly activated config values should take
 * effect.
 */
class StateRegistry {
    /**
     * Kotlin runs property initializers in declaration order, so this field must stay above
     * statesByName. If it moved below, it would still be null while the map initializer calls
     * getBoolean on it, and construction would fail. Reassigning this var later has no effect on
     * flags that are already stored in the map.
     */
    private var remoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * The map is keyed by a compact name with no spaces, such as "NewHampshire", while fullName
     * keeps the display form "New Hampshire". Only the key works with getStateByName. mapOf keeps
     * insertion order, so iteration and getStateByShortName follow the order written here. Each
     * remoteConfig.getBoolean call returns whatever value is active at this moment. It yields
     * false for a key that has neither a fetched value nor a default, so a double-play flag can
     * read false simply because config has not been activated yet. Any parameter an entry leaves
     * out, such as taxRate for South Carolina, takes the default value declared on StateConfig.
     * onEach returns the same map after running its block. That lets the chain write each key into
     * the mutable stateName of its value and still assign the result here. For example, the New
     * York entry ends up with stateName "NewYork", not "New York".
     */
    private val statesByName: Map<String, StateConfig> = mapOf(
        "Arizona" to StateConfig(
            shortName = "AZ",
            fullName = "Arizona",
            taxRate = 1.5f,
            hasDoublePlay = remoteConfig.getBoolean("AZ_hasDoublePlay")
        ),
        "Arkansas" to StateConfig(
            shortName = "AR",
            fullName = "Arkansas",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("AR_hasDoublePlay"),
        ),
        "California" to StateConfig(
            shortName = "CA",
            fullName = "California",
            taxRate = 1.9f,
            virtualTaxRate = 1.3f,
            hasDoublePlay = remoteConfig.getBoolean("CA_hasDoublePlay"),
            hasMultiplier = remoteConfig.getBoolean("CA_hasMultiplier"),
            // Corrections applied to OCR output
            charMapping = mapOf(
                "1D" to "10",
                "1C" to "10",
                "2D" to "20",
                "2C" to "02",
                "3D" to "30",
                "3C" to "30",
                "4D" to "40",
                "4C" to "40",
                "5D" to "50",
                "5C" to "05",
                "6D" to "60",
                "6C" to "60",
                "7D" to "70",
                "7C" to "70",
                "8D" to "80",
                "8C" to "80",
                "9D" to "90",
                "9C" to "90",
                "D1" to "01",
                "C1" to "01",
                "D2" to "02",
                "C2" to "02",
                "D3" to "03",
                "C3" to "03",
                "D4" to "04",
                "C4" to "04",
                "D5" to "05",
                "C5" to "05",
                "D6" to "06",
                "C6" to "06",
                "D7" to "07",
                "C7" to "07",
                "D8" to "08",
                "C8" to "08",
                "D9" to "09",
                "C9" to "09",
                "g" to "8",
                "." to "",
                "80" to "B0",
                "Ball" to "",
                "ball" to "",
                "l" to "1",
                "I" to "1"
            ),
            scratchOffCreditDollarAmount = 0.3,
            shouldUseDiagonalScan = false,
            isVirtual = true,
            virtualMinValue = 25,
            virtualMinValueDouble = 5,
            virtualMaxValue = 200,
            scanningNotificationDelay = 30,
        ),
        "Colorado" to StateConfig(
            shortName = "CO",
            fullName = "Colorado",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("CO_hasDoublePlay"),
        ),
        "Connecticut" to StateConfig(
            shortName = "CT",
            fullName = "Connecticut",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("CT_hasDoublePlay"),
        ),
        "Delaware" to StateConfig(
            shortName = "DE",
            fullName = "Delaware",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("DE_hasDoublePlay"),
        ),
        "DC" to StateConfig(
            shortName = "DC",
            fullName = "DC",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("DC_hasDoublePlay"),
        ),
        "Florida" to StateConfig(
            shortName = "FL",
            fullName = "Florida",
            taxRate = 0.7f,
            doublePlayTaxRate = 0.65f,
            rtpTaxRate = 0.65f,
            pick5TaxRate = 0.65f,
            handTaxRate = 0.8f,
            charMapping = mapOf(
                "Ă" to "4",
                "Pa" to "PB",
                "Ö" to "0",
                "o6" to "QP",
                "a1" to "QP"
            ),
            hasDoublePlay = remoteConfig.getBoolean("FL_hasDoublePlay"),
            isVirtual = false,
            scanningNotificationDelay = 20,
            hasPick5 = true
        ),
        "Georgia" to StateConfig(
            shortName = "GA",
            fullName = "Georgia",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("GA_hasDoublePlay"),
        ),
        "Idaho" to StateConfig(
            shortName = "ID",
            fullName = "Idaho",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("ID_hasDoublePlay"),
            shouldHideCharsOnHand = true
        ),
        "Illinois" to StateConfig(
            shortName = "IL",
            fullName = "Illinois",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("IL_hasDoublePlay"),
        ),
        "Indiana" to StateConfig(
            shortName = "IN",
            fullName = "Indiana",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("IN_hasDoublePlay"),
        ),
        "Iowa" to StateConfig(
            shortName = "IA",
            fullName = "Iowa",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("IA_hasDoublePlay"),
        ),
        "Kansas" to StateConfig(
            shortName = "KS",
            fullName = "Kansas",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("KS_hasDoublePlay"),
        ),
        "Kentucky" to StateConfig(
            shortName = "KY",
            fullName = "Kentucky",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("KY_hasDoublePlay"),
        ),
        "Louisiana" to StateConfig(
            shortName = "LA",
            fullName = "Louisiana",
            taxRate = 1.4f,
            doublePlayTaxRate = 0.65f,
            pick5TaxRate = 0.65f,
            rtpTaxRate = 0.65f,
            handTaxRate = 0.65f,
            hasDoublePlay = remoteConfig.getBoolean("LA_hasDoublePlay"),
            isVirtual = false,
        ),
        "Maine" to StateConfig(
            shortName = "ME",
            fullName = "Maine",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("ME_hasDoublePlay"),
        ),
        "Maryland" to StateConfig(
            shortName = "MD",
            fullName = "Maryland",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("MD_hasDoublePlay"),
        ),
        "Massachusetts" to StateConfig(
            shortName = "MA",
            fullName = "Massachusetts",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("MA_hasDoublePlay"),
        ),
        "Michigan" to StateConfig(
            shortName = "MI",
            fullName = "Michigan",
            taxRate = 1.8f,
            pick3TaxRate = 1.8f,
            rtpTaxRate = 1.8f,
            shouldRemoveCharsOnHand = true,
            hasDoublePlay = remoteConfig.getBoolean("MI_hasDoublePlay"),
        ),
        "Minnesota" to StateConfig(
            shortName = "MN",
            fullName = "Minnesota",
            taxRate = 1.6f,
            doublePlayTaxRate = 0.7f,
            hasDoublePlay = remoteConfig.getBoolean("MN_hasDoublePlay"),
        ),
        "Mississippi" to StateConfig(
            shortName = "MS",
            fullName = "Mississippi",
            taxRate = 1.5f,
            doublePlayTaxRate = 1.5f,
            pick3TaxRate = 1.4f,
            hasDoublePlay = remoteConfig.getBoolean("MS_hasDoublePlay"),
        ),
        "Missouri" to StateConfig(
            shortName = "MO",
            fullName = "Missouri",
            taxRate = 1.6f,
            doublePlayTaxRate = 0.7f,
            pick3TaxRate = 0.6f,
            shouldUseDiagonalScan = false,
            isVirtual = true,
            virtualMinValue = 60,
            virtualMinValueDouble = 15,
            shouldRemoveCharsOnHand = true,
            hasDoublePlay = remoteConfig.getBoolean("MO_hasDoublePlay"),
        ),
        "Montana" to StateConfig(
            shortName = "MT",
            fullName = "Montana",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("MT_hasDoublePlay"),
            shouldHideCharsOnHand = true
        ),
        "Nebraska" to StateConfig(
            shortName = "NE",
            fullName = "Nebraska",
            taxRate = 1f,
            doublePlayTaxRate = 0.65f,
            hasDoublePlay = remoteConfig.getBoolean("NE_hasDoublePlay"),
        ),
        "NewHampshire" to StateConfig(
            shortName = "NH",
            fullName = "New Hampshire",
            taxRate = 1.4f,
            charMapping = mapOf(
                "I1" to "11",
                "II" to "11",
                "1I" to "11"
            ),
            scratchOffCreditDollarAmount = 0.24,
            hasDoublePlay = remoteConfig.getBoolean("NH_hasDoublePlay"),
        ),
        "NewJersey" to StateConfig(
            shortName = "NJ",
            fullName = "New Jersey",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("NJ_hasDoublePlay"),
        ),
        "NewMexico" to StateConfig(
            shortName = "NM",
            fullName = "New Mexico",
            taxRate = 1f,
            doublePlayTaxRate = 0.8f,
            hasDoublePlay = remoteConfig.getBoolean("NM_hasDoublePlay"),
        ),
        "NewYork" to StateConfig(
            shortName = "NY",
            fullName = "New York",
            taxRate = 0.6f,
            doublePlayTaxRate = 0.7f,
            hasDoublePlay = remoteConfig.getBoolean("NY_hasDoublePlay"),
            shouldRemoveCharsOnHand = true,
        ),
        "NorthCarolina" to StateConfig(
            shortName = "NC",
            fullName = "North Carolina",
            taxRate = 0.7f,
            hasDoublePlay = remoteConfig.getBoolean("NC_hasDoublePlay"),
            shouldRemoveCharsOnHand = true,
        ),
        "NorthDakota" to StateConfig(
            shortName = "ND",
            fullName = "North Dakota",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("ND_hasDoublePlay"),
        ),
        "Ohio" to StateConfig(
            shortName = "OH",
            fullName = "Ohio",
            taxRate = 1.8f,
            hasDoublePlay = remoteConfig.getBoolean("OH_hasDoublePlay"),
        ),
        "Oklahoma" to StateConfig(
            shortName = "OK",
            fullName = "Oklahoma",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("OK_hasDoublePlay"),
        ),
        "Oregon" to StateConfig(
            shortName = "OR",
            fullName = "Oregon",
            taxRate = 1.8f,
            hasDoublePlay = remoteConfig.getBoolean("OR_hasDoublePlay"),
        ),
        "Pennsylvania" to StateConfig(
            shortName = "PA",
            fullName = "Pennsylvania",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("PA_hasDoublePlay"),
        ),
        "PuertoRico" to StateConfig(
            shortName = "PR",
            fullName = "Puerto Rico",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("PR_hasDoublePlay"),
        ),
        "RhodeIsland" to StateConfig(
            shortName = "RI",
            fullName = "Rhode Island",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("RI_hasDoublePlay"),
        ),
        "SouthCarolina" to StateConfig(
            shortName = "SC",
            fullName = "South Carolina",
            hasDoublePlay = remoteConfig.getBoolean("SC_hasDoublePlay"),
            charMapping = mapOf(
                "a5" to "",
                "05 -" to "",
                "05-" to ""
            ),
            allowDecScan = true,
        ),
        "SouthDakota" to StateConfig(
            shortName = "SD",
            fullName = "South Dakota",
            taxRate = 1.4f,
            doublePlayTaxRate = 1.2f,
            pick5TaxRate = 1.3f,
            hasDoublePlay = remoteConfig.getBoolean("SD_hasDoublePlay"),
        ),
        "Tennessee" to StateConfig(
            shortName = "TN",
            fullName = "Tennessee",
            taxRate = 1f,
            doublePlayTaxRate = 1.5f,
            hasDoublePlay = remoteConfig.getBoolean("TN_hasDoublePlay"),
        ),
        "Texas" to StateConfig(
            shortName = "TX",
            fullName = "Texas",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("TX_hasDoublePlay"),
        ),
        "USVirginIslands" to StateConfig(
            shortName = "VI",
            fullName = "U.S. Virgin Islands",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("VI_hasDoublePlay"),
        ),
        "Vermont" to StateConfig(
            shortName = "VT",
            fullName = "Vermont",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("VT_hasDoublePlay"),
        ),
        "Virginia" to StateConfig(
            shortName = "VA",
            fullName = "Virginia",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("VA_hasDoublePlay"),
        ),
        "Washington" to StateConfig(
            shortName = "WA",
            fullName = "Washington",
            taxRate = 0.5f,
            hasDoublePlay = remoteConfig.getBoolean("WA_hasDoublePlay"),
        ),
        "WestVirginia" to StateConfig(
            shortName = "WV",
            fullName = "West Virginia",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("WV_hasDoublePlay"),
        ),
        "Wisconsin" to StateConfig(
            shortName = "WI",
            fullName = "Wisconsin",
            taxRate = 1f,
            hasDoublePlay = remoteConfig.getBoolean("WI_hasDoublePlay"),
        ),
        "Wyoming" to StateConfig(
            shortName = "WY",
            fullName = "Wyoming",
            taxRate = 1.4f,
            doublePlayTaxRate = 0.65f,
            pick5TaxRate = 0.65f,
            rtpTaxRate = 0.65f,
            handTaxRate = 0.65f,
            hasDoublePlay = remoteConfig.getBoolean("WY_hasDoublePlay"),
            isVirtual = false,
        )
    ).onEach { it.value.stateName = it.key }

    /**
     * Returns the entry whose map key matches exactly, or null when there is none. This is a
     * hashed lookup, so it is case-sensitive and does not trim or convert spaces. "NewYork" finds
     * the New York entry, while "New York", "newyork" or "NY" all return null. To look up by the
     * two-letter code, use getStateByShortName. "DC" happens to work with both methods, because
     * its key and its short name are identical.
     */
    fun getStateByName(state: String): StateConfig? {
        // The map is never null and is fully populated at this point, because property
        // initialization finishes before any method can be called. A missing key is therefore the
        // only way to get null here.
        return statesByName[state]
    }

    /**
     * Looks up an entry by its two-letter short name, such as "CA". It does this by walking the
     * map's values in declaration order. The comparison is exact and case-sensitive, so "ca"
     * returns null. An unknown code also returns null, and no exception is thrown.
     */
    fun getStateByShortName(shortName: String): StateConfig? {
        // find stops at the first value whose shortName matches. Every short name written in the
        // table above is distinct, so at most one entry can match. If a new entry reused an
        // existing code, only the one declared earlier would be reachable through this method.
        // Unlike getStateByName, this check runs over every entry each time it is called.
        return statesByName.values.find { it.shortName == shortName }
    }

    /**
     * Exposes the registry's own map instance, not a copy. The read-only Map type stops callers
     * from adding or removing entries, but the StateConfig objects inside are shared. Any change a
     * caller makes to a mutable field, such as stateName, is seen by every other lookup on this
     * registry. Iterating over this map yields the entries in the order they were declared above.
     */
    val states: Map<String, StateConfig>
        get() = statesByName
}
