/*
 * Orders ads by ascending sort value, so sorts 3, 1, 2 come out as 1, 2, 3; equal values compare
 * equal, so a stable sort keeps their order.
 */
package ad.manager;

import com.brasaren.api.bean.AdvInfo;

import java.util.Comparator;

/**
 * Orders ads by their sort value, lowest first.
 */
public class AdvSortComparator implements Comparator<AdvInfo> {
    public final AdManager manager;

    public AdvSortComparator(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(AdvInfo a, AdvInfo b) {
        return Integer.compare(a.getSort(), b.getSort());
    }
}
