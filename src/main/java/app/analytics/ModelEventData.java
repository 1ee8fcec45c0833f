/*
 * Abstract read-only view of a model event; subclasses supply metadata, scores, duration, name and
 * hash.
 */
package app.analytics;

public abstract class ModelEventData {

    public abstract EventMetadata getMetadata();

    public abstract Float getScoreMin();

    public abstract Float getScoreMax();

    public abstract Long getDurationMs();

    public abstract String getModelName();
    public abstract String getModelHash();

}
