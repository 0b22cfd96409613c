// Stand-in for the Mosaic engine's component registry (outside code): keeps the registered classes by name.
package com.tencent.ams.mosaic.jsengine.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentFactory {

    private static final Map<String, Class<? extends Component>> COMPONENTS = new ConcurrentHashMap<>();

    public static void registerComponent(String name, Class<? extends Component> componentClass) {
        COMPONENTS.put(name, componentClass);
    }
}
