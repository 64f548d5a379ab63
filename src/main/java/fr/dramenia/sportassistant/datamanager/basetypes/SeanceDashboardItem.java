/*
 * Holds one upcoming seance slot for the dashboard: its start time, the input program id, the id
 * of the seance before it, the Seance itself and whether that previous seance is finished. There
 * are no setters, so an item keeps the values it was built with. hashCode and equals both cover
 * all five fields, nulls included, so two items built from equal values compare equal and hash
 * alike, as hash-based collections need.
 */
package fr.dramenia.sportassistant.datamanager.basetypes;

/**
 * Dashboard entry for an upcoming seance of the input program, starting at start.
 */
public class SeanceDashboardItem extends DashboardItem {

	private Long start;
	private Long idInputProgram;
	private Long previousSeanceId;
	private Seance seance;
	private boolean isPreviousFinished;

	public SeanceDashboardItem(Long start, Long idInputProgram, Long previousSeanceId, Seance seance, boolean isPreviousFinished) {
		this.start = start;
		this.idInputProgram = idInputProgram;
		this.previousSeanceId = previousSeanceId;
		this.seance = seance;
		this.isPreviousFinished = isPreviousFinished;
	}

	public Long getStart() {
		return start;
	}

	public Long getIdInputProgram() {
		return idInputProgram;
	}

	public Long getPreviousSeanceId() {
		return previousSeanceId;
	}

	public Seance getSeance() {
		return seance;
	}

	public boolean isPreviousFinished() {
		return isPreviousFinished;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0 instead of throwing, so items with missing ids can still be hashed.
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		result = prime * result + ((idInputProgram == null) ? 0 : idInputProgram.hashCode());
		result = prime * result + ((previousSeanceId == null) ? 0 : previousSeanceId.hashCode());
		result = prime * result + ((seance == null) ? 0 : seance.hashCode());
		// The two primes are the values Boolean.hashCode uses for true and false.
		result = prime * result + (isPreviousFinished ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes instead of using instanceof means a subclass instance never equals a
		// SeanceDashboardItem, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		SeanceDashboardItem other = (SeanceDashboardItem) obj;
		// Each reference field needs both sides null, or equal by equals; one null and one set
		// makes the items differ.
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		if (idInputProgram == null) {
			if (other.idInputProgram != null)
				return false;
		} else if (!idInputProgram.equals(other.idInputProgram))
			return false;
		if (previousSeanceId == null) {
			if (other.previousSeanceId != null)
				return false;
		} else if (!previousSeanceId.equals(other.previousSeanceId))
			return false;
		if (seance == null) {
			if (other.seance != null)
				return false;
		} else if (!seance.equals(other.seance))
			return false;
		return isPreviousFinished == other.isPreviousFinished;
	}
}
