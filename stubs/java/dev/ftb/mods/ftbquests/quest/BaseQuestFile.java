// Stand-in for FTB Quests' quest file: the server's copy (isServerSide) or a client's.
package dev.ftb.mods.ftbquests.quest;

public class BaseQuestFile {
    private final boolean serverSide;

    public BaseQuestFile(boolean serverSide) {
        this.serverSide = serverSide;
    }

    public boolean isServerSide() {
        return serverSide;
    }
}
