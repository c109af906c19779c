package local.db.collect;

/**
 * One collected item of a user. type tells the kind (0 technology, 1 expert, 2 college, 3 demand,
 * 4 fair, 5 information, 11 personal expert, 12 team expert), typeId the item's own id, and
 * content holds the item's list entry as JSON.
 */
public class CollectRecord {
    public long id;
    public int type;
    public String userId;
    public String typeId;
    public String content;
}
