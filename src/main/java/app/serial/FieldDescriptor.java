/*
 * Describes a named field together with annotations indexed by their annotation type. A descriptor
 * is made either by of(name), with no annotations, or through a Builder that collects annotations
 * and then copies them into an unmodifiable map in build. Equality and hashing use both the name
 * and the annotation map.
 */
package app.serial;

import java.util.Collections;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    /**
     * Maps each annotation type to one annotation instance of that type.
     */
    private final Map properties;

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        // A plain name gets an empty map, so getAnnotation returns null for every type.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    public Annotation getAnnotation(Class annotationClass) {
        // Looks up by annotation type; a type that was never added gives null.
        return (Annotation) this.properties.get(annotationClass);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        // Two descriptors with the same name but different annotations are not equal.
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the annotation values are shown, because the map keys repeat their types.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    private FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static final class Builder {

        private final String name;
        private Map annotations = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            Map annotationsCopy;
            if (annotations == null) {
                annotationsCopy = Collections.emptyMap();
            } else {
                // The copy keeps later addAnnotation calls on this builder out of descriptors that
                // were already built.
                annotationsCopy = (Map) Collections.unmodifiableMap(new HashMap<>(annotations));
            }

            return new FieldDescriptor(name, (Map) annotationsCopy);
        }

        public Builder addAnnotation(Annotation annotation) {
            if (annotations == null) {
                annotations = new HashMap();
            }

            // A second annotation of the same type replaces the first.
            annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
