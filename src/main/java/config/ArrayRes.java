package config;

/**
 * Resource ids (array) the code reads from ArrayRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class ArrayRes {
    public static int campaignWorkTypeValues = com.norletor.mahak.R.array.campaign_work_type_values;
    public static int campaignWorkTypes = com.norletor.mahak.R.array.campaign_work_types;
}
