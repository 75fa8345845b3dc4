package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.IAgent;
import com.vungle.warren.network.VungleApiClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Vungle Connector
 */
public final class VungleWarrenConnector extends VungleConnectorBase {
	/**
	 * Constructor
	 *
	 * @param context the Android context
	 * @param agent the current agent
	 */
	public VungleWarrenConnector(Context context, IAgent agent) {
		super(context, agent);
	}

	/** @return display name of the connector */
	@Override
	public final String getConnectorDisplayName() {
		stateSeed = (stateIndex + 89) % 128;
		String displayName = decodeString(new int[]{}, true, "").intern();
		int step = stateSeed + 121;
		stateIndex = step % 128;
		if (step % 2 != 0) {
			// Deliberately fails with a NullPointerException
			int length = ((Object[]) null).length;
		}
		return displayName;
	}

	/** @return name of the connector */
	@Override
	public final String getConnectorName() {
		stateIndex = (stateSeed + 93) % 128;
		return decodeString(new int[]{}, true, "").intern();
	}

	/** @return the version of the connector (of this adapter) */
	@Override
	public final String getConnectorVersion() {
		stateIndex = (stateSeed + 75) % 128;
		String version = decodeString(new int[]{}, false, "").intern();
		int step = stateIndex + 35;
		stateSeed = step % 128;
		if (step % 2 == 0) {
			// Deliberately fails with a NullPointerException
			int length = ((Object[]) null).length;
		}
		return version;
	}

	/** @return the max sdk version that this connector is able to work with */
	@Override
	public final String getMaxSdkVersion() {
		int step = stateSeed + 57;
		stateIndex = step % 128;
		String version;
		if (step % 2 != 0) {
			version = decodeString(new int[]{}, false, "").intern();
		} else {
			version = decodeString(new int[]{}, true, "").intern();
		}
		stateSeed = (stateIndex + 67) % 128;
		return version;
	}

	/** @return the min agent version that this connector requires */
	@Override
	public final String getMinAgentVersion() {
		stateSeed = (stateIndex + 67) % 128;
		String version = decodeString(new int[]{}, true, "").intern();
		int step = stateSeed + 1;
		stateIndex = step % 128;
		if (step % 2 != 0) {
			// Deliberately fails with a NullPointerException
			((VungleWarrenConnector) null).superHashCode();
		}
		return version;
	}

	/** @return the min sdk version that this connector is able to work with */
	@Override
	public final String getMinSdkVersion() {
		stateSeed = (stateIndex + 97) % 128;
		String version = decodeString(new int[]{}, true, "").intern();
		int step = stateIndex + 15;
		stateSeed = step % 128;
		if (step % 2 == 0) {
			// Deliberately fails with an ArithmeticException
			int quotient = 83 / 0;
		}
		return version;
	}

	/**
	 * Attempts to find the Vungle ad network sdk version
	 * @return the Vungle ad network sdk version
	 */
	@Override
	public final String getSdkVersion() {
		stateSeed = (stateIndex + 105) % 128;
		String fieldValue = findSdkVersion();
		if (fieldValue != null) {
			int step = stateSeed + 19;
			stateIndex = step % 128;
			if (step % 2 != 0) {
				return fieldValue.split(decodeString(new int[]{}, false, "").intern())[1];
			}
			return fieldValue.split(decodeString(new int[]{}, true, "")
            .intern())[1];
		}
		stateSeed = (stateIndex + 109) % 128;
		return null;
	}

	/**
	 * Initializes the connector and registers its ad listener
	 */
	@Override
	public final void initialize() {
        super.initialize();

        addAdListener(new VungleAdInfo(this));
        stateSeed = (stateIndex + 53) % 128;
    }

	/**
	 * Attempts to find the VungleApiClient version by going over
	 * static non-final String fields in VungleApiClient and using the first one
	 * whose value starts with one of the known version prefixes
	 * @return the VungleApiClient version
	 */
	@Override
	public final String findSdkVersion() {
		stateIndex = (stateSeed + 119) % 128;
		FieldDefinition fieldToFindDef = getAgent().createFieldDefBuilder()
			.setTypeToFind(String.class)
			.addModifiersToInclude(Modifier.STATIC)
			.addModifiersToExclude(Modifier.FINAL)
			.build();

		List<Field> fieldsToEnumerate = getAgent()
			.getFields(VungleApiClient.class, fieldToFindDef);

		try {
			for (Field field : fieldsToEnumerate) {
				stateIndex = (stateSeed + 51) % 128;
				String value = (String) field.get(null);
				if (value.startsWith(decodeString(new int[]{}, false, "").intern())) {
					return value;
				}

				if (value.startsWith(decodeString(new int[]{}, false, "").intern())) {
					return value;
				}
			}
		}
		catch (Exception ex) {
			// Any reflection failure means no version could be found
		}

		return null;
	}

	private int superHashCode() {
		return super.hashCode();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static char[] encodedChars = {};
private static int stateSeed=1;
private static int stateIndex=0;
private static String decodeString(int[] offsets, boolean stage2, String str) {
    try {
        byte[] data = null;
        if (str != null) {
            data = str.getBytes("");
        }
        int size = offsets[1];
        char[] result = new char[size];
        System.arraycopy(encodedChars, offsets[0], result, 0, size);
        int key = offsets[2];
        int shiftCount = offsets[3];
        if (data != null) {
            char[] result2 = new char[size];
            char prev = 0;
            for (int i=0; i<size; ++i) {
                stateIndex = (47 + stateSeed) % 128;
                if ((stateIndex % 2 != 0 ? data[i] == 0 : data[i] == 1)) {
                    result2[i] = (char) ((result[i] << 1) + 1 - prev);
                    
                } else {
                    result2[i] = (char) ((result[i] << 1) - prev);
                    
                }
                prev = result2[i];
            }
            result = result2;
        }
        // Rotate left by shiftCount
        switch (shiftCount > 0 ? 0 : 1) {
            case 0:
                char[] result3 = new char[size];
                System.arraycopy(result, 0, result3, 0, size);
                System.arraycopy(result3, 0, result, size - shiftCount, shiftCount);
                System.arraycopy(result3, shiftCount, result, 0, size - shiftCount);
                stateSeed = (65 + stateIndex) % 128;
                break;
            case 1:
                // nothing to rotate
                break;
        }
        if (stage2) {
            int j = 0;
            char[] reverse = new char[size];
            while (true) {
                if (j>=size) {
                    break;
                }
                stateSeed = (29 + stateIndex) % 128;
                switch (stateSeed % 2 == 0 ? 1 : 0x17) {
                    case 23:
                        reverse[j] = result[(size-j)-1];
                        j++;
                        break;
                    case 1:
                        reverse[j] = result[(size+j) << 1];
                        j += 34;
                        break;
                }
            }
            result = reverse;
        }
        if (key > 0) {
            for (int j=0; j<size; ++j) {
                result[j] -= offsets[2];
            }
        }
        return new String(result);
    } catch (Throwable t) {
        throw sneakyThrow(t);
    }
}
}
