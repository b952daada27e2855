<?php
// Backend stand-in (stubs/): duty=on opens an attendance row, duty=off closes it with the KM
// reading sent; a repeated on or off is refused.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$state = state();
$user = user($state);
$name = $user['username'];
if (param('duty') === 'on') {
    if ($user['duty']) {
        fail('Already On Duty');
    }
    $state['attendance'][] = ['name' => $name, 'duty_on_time' => now(), 'duty_off_time' => '',
        'km' => 0, 'clocation' => $user['location'], 'cstatus' => 'On Duty'];
    $state['users'][$name]['duty'] = true;
} elseif (param('duty') === 'off') {
    if (!$user['duty']) {
        fail('Not On Duty');
    }
    if ($user['km'] === 1 && !ctype_digit(param('km'))) {
        fail('Enter KM Reading');
    }
    foreach ($state['attendance'] as $i => $row) {
        if ($row['name'] === $name && $row['duty_off_time'] === '') {
            $state['attendance'][$i] = ['duty_off_time' => now(), 'km' => (int) param('km'), 'cstatus' => 'Off Duty'] + $row;
        }
    }
    $state['users'][$name]['duty'] = false;
} else {
    fail('Unknown Duty');
}
save($state);
reply(['status' => true]);
