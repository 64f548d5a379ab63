package fr.dramenia.sportassistant.stats;

/**
 * Weight lifted in total during the seance that began at time (epoch ms).
 */
public class StatWeightTime {

    private long time;
    private float weight;

    public StatWeightTime(long time, float weight) {
        this.time = time;
        this.weight = weight;
    }

    public long getTime() {
        return time;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
