/*
 * Lists the labelled amounts a proposal's price is made of. With no setters or constructors, lines
 * stays null unless deserialization fills it. Each Line's amount is a long in minor units, for
 * example 250 for 2.50 in a two-decimal currency.
 */
package via.rider.frontend.entity.proposal;

import java.io.Serializable;
import java.util.List;

/** The lines a proposal's price is made of. */
public class PriceBreakdown implements Serializable {
    private List<Line> lines;

    public List<Line> getLines() {
        return lines;
    }

    /** One priced line: what it is for and its amount in minor units. */
    public static class Line implements Serializable {
        private String label;
        private long amount;

        public String getLabel() {
            return label;
        }

        public long getAmount() {
            return amount;
        }
    }
}
