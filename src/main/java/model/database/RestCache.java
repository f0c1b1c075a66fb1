/*
 * OrmLite row caching a REST exchange: a generated id with context, request, resource and response
 * kept as strings.
 */
package model.database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class RestCache implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String context;
    @DatabaseField
    public String request;
    @DatabaseField
    public String resource;
    @DatabaseField
    public String response;
}
