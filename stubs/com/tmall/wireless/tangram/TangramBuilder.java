// Stand-in for Tangram's TangramBuilder (com.tmall.wireless.tangram; the served one is built on the support
// library's RecyclerView): keeps the image setter and builds engines whose cells are the VirtualView templates
// registered by name.
package com.tmall.wireless.tangram;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.tangram.util.IInnerImageSetter;

import java.util.LinkedHashSet;
import java.util.Set;

public class TangramBuilder {
    private static IInnerImageSetter imageSetter;
    private static Class<? extends ImageView> imageClass;

    public static void init(Context context, IInnerImageSetter setter, Class<? extends ImageView> imageViewClass) {
        imageSetter = setter;
        imageClass = imageViewClass;
    }

    public static boolean isInitialized() {
        return imageSetter != null && imageClass != null;
    }

    public static InnerBuilder newInnerBuilder(Context context) {
        return new InnerBuilder(context);
    }

    public static final class InnerBuilder {
        private final Context context;
        private final Set<String> virtualViewTypes = new LinkedHashSet<>();

        InnerBuilder(Context context) {
            this.context = context;
        }

        /** cells whose "type" is this name are drawn by the VirtualView template of that name */
        public void registerVirtualView(String type) {
            virtualViewTypes.add(type);
        }

        public TangramEngine build() {
            return new TangramEngine(context, new LinkedHashSet<>(virtualViewTypes));
        }
    }
}
