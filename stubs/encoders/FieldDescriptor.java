// Replacement for the encoders library's field descriptor: a name and its annotations by type.
package encoders;

import builders.FieldDescriptorBuilder;

import java.lang.annotation.Annotation;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Annotation> properties;

    public FieldDescriptor(String name, Map<Class<?>, Annotation> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptorBuilder builder(String name) {
        return new FieldDescriptorBuilder(name);
    }
}
