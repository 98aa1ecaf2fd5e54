// Stand-in for Forge's TickEvent: ClientTickEvent.Post fires on its own bus at the end of each
// client tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.EventBus;

public class TickEvent {
    public static class ClientTickEvent extends TickEvent {
        public static class Post extends ClientTickEvent {
            public static final EventBus BUS = new EventBus();
        }
    }
}
