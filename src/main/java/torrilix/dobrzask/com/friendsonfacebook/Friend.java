package torrilix.dobrzask.com.friendsonfacebook;

/**
 * One friend as read from a page or from storage: the uid, name, picture address and details.
 */
public class Friend {

    private String uid;
    private String name;
    private String image;
    private String details;

    public Friend(String uid, String name, String image, String details) {
        this.uid = uid;
        this.name = name;
        this.image = image;
        this.details = details;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDetails() {
        return details;
    }

}
