/* Stand-in for the leojay SDK annotation (not served). */
package site.leojay.tools.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface SDKAnnotation {
    String packageName();

    Class<?>[] interClasses();

    String[] interInstanceMethodNames();

    String sdkName();
}
