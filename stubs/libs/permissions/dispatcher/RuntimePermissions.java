// Stand-in for the PermissionsDispatcher library (permissions.dispatcher): marks a class whose
// permission checks live in a *PermissionsDispatcher class (checked in here; no processor runs).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
