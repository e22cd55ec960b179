// Stand-in for a player on a Minecraft server, which can't run here: it prints what it is sent and holds
// its operator flag and permission attachments.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private boolean op;

    public StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The offline-mode id, made from the name.
     */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    /**
     * True for an operator, else for a node that an attachment grants.
     */
    @Override
    public boolean hasPermission(String name) {
        return op || attachments.stream().anyMatch(a -> Boolean.TRUE.equals(a.getPermissions().get(name)));
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment();
        attachments.add(attachment);
        return attachment;
    }
}
