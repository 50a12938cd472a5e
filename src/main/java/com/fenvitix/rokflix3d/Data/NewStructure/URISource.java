/*
 * Stores the parts of a content location as a Realm row: a domain, a path and a bucket name, each
 * kept as a separate string that is not joined or checked here.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class URISource extends RealmObject {

    @RealmField(name = "Domain")
    private String Domain;

    @RealmField(name = "Path")
    private String Path;

    @RealmField(name = "BucketName")
    private String BucketName;

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }
}
