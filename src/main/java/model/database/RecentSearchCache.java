/*
 * OrmLite row for a recent-search entry: a generated id plus context and data strings.
 */
package model.database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class RecentSearchCache implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String context;
    @DatabaseField
    public String data;
}
