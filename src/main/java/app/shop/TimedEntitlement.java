/*
 * An entitlement that is active for durationMillis starting at startTime, both measured on the
 * wall clock in milliseconds. It travels in a Parcel as two longs and compares by value on both
 * fields. The public constructor rejects non-positive values, but the Parcel constructor stores
 * whatever it reads.
 */
package app.shop;

import android.os.Parcel;
import android.os.Parcelable;

public class TimedEntitlement implements Parcelable
{
    public final long startTime;

    public final long durationMillis;

    public boolean isActive()
    {
        // A start of zero or less means the entitlement was never granted.
        if(startTime <= 0) return false;

        long currentTime = System.currentTimeMillis();

        // A start in the future is not active yet.
        if(startTime > currentTime) return false;

        // The end is inclusive: with start 1000 and duration 500, it is active at 1500 and
        // inactive at 1501.
        return startTime + durationMillis >= currentTime;
    }

    /**
     * False for values the constructor would refuse, which an unparcelled object may hold.
     */
    public boolean isValid()
    {
        return startTime > 0 && durationMillis > 0;
    }

    public TimedEntitlement(long startTime, long durationMillis)
    {
        if(startTime <= 0 || durationMillis <= 0)
        {
            throw new IllegalArgumentException();
        }

        this.startTime = startTime;
        this.durationMillis = durationMillis;
    }

    ////////////////////////////////////////////////////////////
    public TimedEntitlement(Parcel in)
    {
        // Reads must follow writeToParcel's order: start first, then duration. No range check is
        // made here.
        startTime = in.readLong();
        durationMillis = in.readLong();
    }

    public static final Creator<TimedEntitlement> CREATOR = new Creator<TimedEntitlement>()
    {
        @Override
        public TimedEntitlement createFromParcel(Parcel in)
        {
            return new TimedEntitlement(in);
        }

        @Override
        public TimedEntitlement[] newArray(int size)
        {
            return new TimedEntitlement[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object pO)
    {
        if(this == pO)
        {
            return true;
        }
        else if(pO == null || TimedEntitlement.class != pO.getClass())
        {
            return false;
        }

        TimedEntitlement timedEntitlement = (TimedEntitlement) pO;

        if(startTime != timedEntitlement.startTime)
        {
            return false;
        }

        return durationMillis == timedEntitlement.durationMillis;

    }

    @Override
    public int hashCode()
    {
        // Folds each long into an int the same way Long.hashCode does, then combines the two with
        // the usual factor of 31.
        int result = (int) (startTime ^ (startTime >>> 32));

        result = 31 * result + (int) (durationMillis ^ (durationMillis >>> 32));

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here is the order the Parcel constructor expects.
        dest.writeLong(startTime);
        dest.writeLong(durationMillis);
    }
}
