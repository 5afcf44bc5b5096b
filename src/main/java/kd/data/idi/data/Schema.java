/*
 * A scoring scheme made of areas that each hold decisions, with helpers that flatten all decisions
 * to plan what to load. Both public helpers require area to be non-null, because they stream it
 * directly.
 */
package kd.data.idi.data;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Schema {
	private Long id;
	private String name;
	private boolean highLight;
	private List<Area> area;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHighLight() {
		return highLight;
	}

	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}

	public List<Area> getArea() {
		return area;
	}

	public void setArea(List<Area> area) {
		this.area = area;
	}

	private Stream<Decision> decisions() {
		// Areas whose decision list is null are skipped rather than causing a failure.
		return area.stream().filter(a -> a.getDecision() != null).flatMap(a -> a.getDecision().stream());
	}

	public Set<String> extractProperties(String entityType) {
		// Collects every distinct non-null field name across all areas, for example to choose
		// which bill properties to load.
		return decisions().map(Decision::getField).filter(Objects::nonNull).collect(Collectors.toSet());
	}

	public Map<Long, Set<String>> achieveLcTemplateField(String entityType) {
		// groupingBy throws on a null key, so every linkupbill decision needs a templateId. A null
		// field still lands in the set as null.
		return decisions().filter(d -> MatchType.LINKUP_BILL.getType().equalsIgnoreCase(d.getMatchType()))
				.collect(Collectors.groupingBy(Decision::getTemplateId, Collectors.mapping(Decision::getField, Collectors.toSet())));
	}
}
