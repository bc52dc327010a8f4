/*
 * Runtime annotation for fields or methods that carries one required string value plus an optional
 * alternate string array, which is empty by default.
 */
package R4;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface c_2 {
    String[] alternate() default {};

    String value();
}
