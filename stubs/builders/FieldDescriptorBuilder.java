// Replacement for the encoders library's field descriptor builder.
package builders;

import encoders.FieldDescriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptorBuilder {
    public final String name;
    public final Map<Class<?>, Annotation> properties = new HashMap<>();

    public FieldDescriptorBuilder(String name) {
        this.name = name;
    }

    public FieldDescriptorBuilder withProperty(Annotation property) {
        this.properties.put(property.annotationType(), property);
        return this;
    }

    public FieldDescriptor build() {
        return new FieldDescriptor(this.name, Collections.unmodifiableMap(new HashMap<>(this.properties)));
    }
}
