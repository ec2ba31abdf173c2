// Stand-in for the support library's Fragment: ARouter's annotation processor (arouter-compiler 1.5.2) looks this type up
// when it builds the route tables; the app itself uses AndroidX fragments.
package android.support.v4.app;

public class Fragment {
}
