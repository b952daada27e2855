<?php
// Backend stand-in (stubs/): activates a known SIM once; unknown or active SIMs are refused.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$state = state();
user($state);
$sim = param('sim');
if (!isset($state['sims'][$sim])) {
    fail('SIM Not Found');
}
if ($state['sims'][$sim]['active']) {
    fail('SIM Already Active');
}
$state['sims'][$sim] = ['active' => true, 'activated' => now()];
save($state);
reply(['status' => true]);
