// Stand-in for the PermissionsDispatcher library (permissions.dispatcher): names the permissions a
// method needs; the *PermissionsDispatcher class checks them before calling it.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
