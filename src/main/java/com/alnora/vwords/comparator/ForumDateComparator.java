package com.alnora.vwords.comparator;

import com.alnora.vwords.models.Forum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Earliest forum game first, by its date dd-MM-yyyy. A date that does not parse counts as the
 * epoch.
 */
public class ForumDateComparator implements Comparator<Forum> {

    private final SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    public int compare(Forum o1, Forum o2) {
        return Long.compare(timeOf(o1), timeOf(o2));
    }

    private long timeOf(Forum forum) {
        try {
            return mFormat.parse(forum.getDate()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
