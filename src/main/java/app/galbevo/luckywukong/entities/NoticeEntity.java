/*
 * Gson fills notice from the notice answer's field of the same name.
 */
package app.galbevo.luckywukong.entities;

public class NoticeEntity {

    private String notice;

    public String getNotice() {
        return notice;
    }

}
