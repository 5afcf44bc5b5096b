/*
 * Outcome of one decision: a status, a display text and a deduction percentage. The three-argument
 * constructor turns a hit into status "warn" with 100 percent deducted and a miss into "pass" with
 * zero. The no-argument constructor leaves every field null, so the caller has to set status and
 * deduction itself.
 */
package kd.data.idi.data;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DecisionResult {
	public static final MathContext DECIMAL4 = new MathContext(4, RoundingMode.HALF_UP);
	public static final BigDecimal HUNDRED = new BigDecimal(100);

	private String status;
	private String showText;
	private BigDecimal deductPercent;
	private Decision decision;

	public DecisionResult() {
	}

	public DecisionResult(Decision decision, boolean hit, String showText) {
		this.decision = decision;
		this.status = hit ? "warn" : "pass";
		this.deductPercent = hit ? HUNDRED : BigDecimal.ZERO;
		this.showText = showText;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public BigDecimal getDeductPercent() {
		return deductPercent;
	}

	public void setDeductPercent(BigDecimal deductPercent) {
		this.deductPercent = deductPercent;
	}

	public Decision getDecision() {
		return decision;
	}

	public void setDecision(Decision decision) {
		this.decision = decision;
	}
}
