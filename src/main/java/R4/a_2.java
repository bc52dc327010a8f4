/*
 * Runtime field annotation with two flags, serialize and deserialize, that both default to true
 * when left unset.
 */
package R4;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface a_2 {
    boolean deserialize() default true;

    boolean serialize() default true;
}
