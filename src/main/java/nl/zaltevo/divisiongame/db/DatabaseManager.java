/*
 * Process-wide access point to the game database: one static instance wraps one DatabaseHelper and
 * turns its DAOs into typed reads and writes for players, levels, card lists, card sets, card
 * items and faults. init or getInstance(Context) must run before the no-argument getInstance,
 * which otherwise returns null; release closes the helper so that the next init builds a new one.
 * Cards are seeded top-down: a CardList creates its CardSets and each CardSet its CardItems, and
 * each is inserted only when its id is not stored yet. Most methods print a SQLException and
 * return null, false or 0 instead of throwing.
 */
package nl.zaltevo.divisiongame.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.zaltevo.divisiongame.model.CardItem;
import nl.zaltevo.divisiongame.model.CardList;
import nl.zaltevo.divisiongame.model.CardSet;
import nl.zaltevo.divisiongame.model.Fault;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.Player;

public class DatabaseManager {

    /**
     * Shared by all static methods; it is null until init runs and again after release.
     */
    private static DatabaseManager instance;
    private DatabaseHelper helper;

    public static void init(Context ctx) {
        if (instance == null) {
            instance = new DatabaseManager(ctx);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public static DatabaseManager getInstance(Context ctx) {
        if (instance == null) {
            // Creates the instance on the first call that brings a context.
            init(ctx);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // Closing the helper also clears its cached DAOs; the manager itself is then
            // discarded.
            instance.getHelper().close();
            instance = null;
        }
    }

    public static boolean clearAll(Context context) {
        boolean isCleared = false;
        // getInstance fills the static field as a side effect, so its return value is not needed
        // here.
        if (instance == null) getInstance(context);
        ConnectionSource cs = instance.getHelper().getConnectionSource();
        try {
            // Only a SQLException from dropping tables is caught here; a failure while recreating
            // them surfaces as the RuntimeException from createTables.
            instance.getHelper().clearAllTables(cs);
            isCleared = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isCleared;
    }

    private DatabaseManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    public void populateDBwithCards() {
        long lNr = 0;
        try {
            // If counting fails, lNr stays 0 and seeding is attempted anyway.
            lNr = getHelper().getCardSetDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Seeds only an empty card-set table: lists 1 to 12, each built with a maximum of 10, are
        // added through the static instance's addCardList.
        if (lNr == 0) {
            CardList ctl;
            int tableMax = 10;
            int maxTables = 12;
            for (int i = 1; i <= maxTables; i++) {
                ctl = new CardList(i,tableMax);
                DatabaseManager.getInstance().addCardList(ctl);
            }
        }
    }

    public Player getPlayer() {
        Player player = null;
        try {
            Dao<Player, Integer> playerDao = getHelper().getPlayerDao();
            // Returns the first stored player, or a new unsaved Player when none exists or the
            // query fails.
            if (playerDao.countOf() > 0) {
                List<Player> list = playerDao.queryForAll();
                if (list.size() > 0) {
                    player = list.get(0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (player == null) {
            player = new Player();
        }
        return player;
    }

    public Player getPlayer(int playerId) {
        Player player = null;
        Dao<Player, Integer> playerDao = getHelper().getPlayerDao();
        try {
            // queryForId gives null when no row has this id.
            player = playerDao.queryForId(playerId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return player;
    }

    public Player getPlayer(String playername) {
        Player player = null;
        Dao<Player, Integer> playerDao = getHelper().getPlayerDao();
        QueryBuilder<Player, Integer> queryBuilder = playerDao.queryBuilder();
        try {
            // Matches the mPlayerName column exactly; queryForFirst yields null when no player has
            // this name.
            queryBuilder.where().eq("mPlayerName", playername);
            PreparedQuery<Player> preparedQuery;
            preparedQuery = queryBuilder.prepare();
            player = playerDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return player;
    }

    public boolean createOrUpdatePlayer(Player player) {
        boolean result = false;
        try {
            Dao<Player, Integer> playerDao = getHelper().getPlayerDao();
            Dao.CreateOrUpdateStatus status = playerDao.createOrUpdate(player);
            // True when the insert or update changed at least one row.
            if (status.getNumLinesChanged() > 0) result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<Level> getLevelList() {
        List<Level> result = null;
        try {
            Dao<Level, String> levelListDao = getHelper().getLevelListDao();
            // Returns null rather than an empty list when the level table is empty or the query
            // fails.
            if (levelListDao.countOf() > 0) result = levelListDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean createOrUpdateLevel(Level level) {
        boolean result = false;
        try {
            Dao<Level, String> levelListDao = getHelper().getLevelListDao();
            Dao.CreateOrUpdateStatus status = levelListDao.createOrUpdate(level);
            if (status.getNumLinesChanged() > 0) result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<CardSet> getSetsFromCardList(int nNoemerR) {
        List<CardSet> result = null;
        try {
            // Filters card sets on the mNoemerR column.
            result = getHelper().getCardSetDao().queryForEq("mNoemerR", nNoemerR);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<CardSet> getAllCardSets() {
        List<CardSet> result = null;
        try {
            result = getHelper().getCardSetDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int countAllCardSets() {
        int result = 0;
        try {
            // countOf returns a long, which is narrowed to int here.
            result = (int)getHelper().getCardSetDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public CardSet getCardSetWithId(String sId) {
        CardSet result = null;
        try {
            result = getHelper().getCardSetDao().queryForId(sId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public CardItem getCardItem(String sId) {
        CardItem result = null;
        // A null id returns null without running a query.
        if (sId == null) return result;
        try {
            result = getHelper().getCardItemDao().queryForId(sId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void addCardList(CardList cardList) {
        ArrayList<CardSet> listSets;
        try {
            Dao<CardList, Integer> cardListDao = getHelper().getCardListDao();
            // An existing list id stops the whole cascade, so that list's sets and items are not
            // revisited.
            if (cardListDao.queryForId(cardList.getId()) == null) {
                cardListDao.create(cardList);  // we go create the cardlist and cardsets and items
                // createList is called only after the list row is stored; each set it returns then
                // goes through addCardSet.
                listSets = cardList.createList();
            } else {
                return;                        // item already in database
            }
            for (CardSet listSet : listSets) {
                addCardSet(listSet);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addCardSet(CardSet cardSet) {
        ArrayList<CardItem> listItems;
        try {
            Dao<CardSet, String> cardSetDao = getHelper().getCardSetDao();
            // Unlike addCardList, an existing set still has its items walked, so any missing items
            // get inserted.
            if (cardSetDao.queryForId(cardSet.getId()) == null) {
                cardSetDao.create(cardSet);  // we go create the cardset
            }
            listItems = cardSet.createItems();
            for (CardItem listItem : listItems) {
                addCardItem(listItem);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addCardItem(CardItem cardItem) {
        try {
            Dao<CardItem, String> cardItemDao = getHelper().getCardItemDao();
            // Inserts only when the id is absent, so repeated seeding adds no duplicate items.
            if (cardItemDao.queryForId(cardItem.getId()) == null) {
                cardItemDao.create(cardItem);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addFaultList(ArrayList<String> faultList, ArrayList<Integer> faultAnswerList, int playerId) {
        try {
            Dao<Fault, Integer> faultListDao = getHelper().getFaultListDao();
            Fault fault;
            // faultList and faultAnswerList are paired by index, so the answer list must be at
            // least as long; for example, the fault at index 2 gets the answer at index 2.
            for (int i = 0; i < faultList.size(); i++) {
                // Reuses the stored row for this player and fault text, or starts a new one;
                // either way, attempts go up by one, the fault is marked uncorrected and the given
                // answer is added before createOrUpdate writes it.
                fault = findFault(faultListDao, playerId, faultList.get(i));
                fault.incAttempts();
                fault.setCorrected(false);
                fault.addAnswer(faultAnswerList.get(i));
                faultListDao.createOrUpdate(fault);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateFaultList(ArrayList<String> faultList, ArrayList<Integer> faultAnswerList, int playerId) {
        try {
            Dao<Fault, Integer> faultListDao = getHelper().getFaultListDao();
            // Faults this player has not corrected yet.
            List<Fault> oldFaultList = getFaults(playerId, false);
            // first pass all old faults as corrected
            for (int i = 0; i < oldFaultList.size(); i++) {
                // Every open fault is closed first, so after the second loop only faults in the
                // new list are uncorrected; for example, open faults A and B with a new list of
                // just B leave A corrected and B open with one more attempt.
                oldFaultList.get(i).setCorrected(true);
                faultListDao.update(oldFaultList.get(i));
            }
            Fault fault;
            for (int i = 0; i < faultList.size(); i++) {
                // Applies the same per-fault update as addFaultList, after the reset.
                fault = findFault(faultListDao, playerId, faultList.get(i));
                fault.incAttempts();
                fault.setCorrected(false);
                fault.addAnswer(faultAnswerList.get(i));
                faultListDao.createOrUpdate(fault);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private Fault findFault(Dao<Fault, Integer> faultListDao, int playerId, String fault) {
        Fault result = null;
        QueryBuilder<Fault, Integer> queryBuilder = faultListDao.queryBuilder();
        try {
            // Rows must match both the player column and the fault text; if the lookup fails or
            // finds nothing, a new Fault for this text and player is returned without being
            // stored.
            queryBuilder.where().eq("player", playerId).and().eq("fault", fault);
            PreparedQuery<Fault> preparedQuery;
            preparedQuery = queryBuilder.prepare();
            result = faultListDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new Fault(fault, playerId);
        }
        return result;
    }

    public List<Fault>getFaults(int nPlayerId, boolean bIsCorrected){
        List<Fault> result = null;
        try{
            Dao<Fault, Integer> faultListDao = getHelper().getFaultListDao();
            QueryBuilder<Fault, Integer> queryBuilder = faultListDao.queryBuilder();
            // Filters on the player column and the iscorrected flag; the result is null if the
            // query throws.
            queryBuilder.where().eq("player", nPlayerId).and().eq("iscorrected", bIsCorrected);
            PreparedQuery<Fault> preparedQuery;
            preparedQuery = queryBuilder.prepare();
            result=faultListDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
